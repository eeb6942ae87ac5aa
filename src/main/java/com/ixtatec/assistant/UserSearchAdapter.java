/*
 * Recycler adapter that lists user search results. It inflates one item layout per row and hands
 * each result, plus the shared callback, to its holder to bind.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.SearchResultInfo;

import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter {

    private List<SearchResultInfo.UserInfosBean> users;
    private SearchResultCallback listener;

    public UserSearchAdapter(List<SearchResultInfo.UserInfosBean> users,SearchResultCallback listener) {
        // Keeps the caller's list reference rather than a copy, so the caller must notify the
        // adapter after changing it.
        this.users = users;
        this.listener = listener;
    }

    public SearchUserHolder createUserHolder(ViewGroup parent, int viewType) {
        return new SearchUserHolder(
                View.inflate(parent.getContext(), R.layout.chat_user_search_item, null));
    }

    public void bindUserHolder(SearchUserHolder holder, int position) {
        holder.bindUser(users.get(position),listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return users == null ?0:users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes SearchUserHolder.
        bindUserHolder((SearchUserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }
}

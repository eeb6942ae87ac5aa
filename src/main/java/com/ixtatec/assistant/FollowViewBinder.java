/*
 * Binds followed-user dynamics in a MultiType list onto FollowItemView rows. createHolder inflates
 * the row, and FollowHolder treats the root view itself as the FollowItemView. bindFollow hands
 * the Dynamics item and the listener to that view. On a tap it notifies the listener and then
 * opens the dynamic's detail screen.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.FeedDetailActivity;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.widgets.FollowItemView;

public class FollowViewBinder extends ItemViewBinder {

    private CardActionListener listener;

    public FollowViewBinder(CardActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected FollowViewBinder.FollowHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Takes an inflater from the parent's context, so the inflater argument goes unused.
        FollowViewBinder.FollowHolder holder = new FollowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_follow_item_content, parent, false));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFollow((FollowViewBinder.FollowHolder) holder, (FollowBean.Dynamics) item);
    }

    protected void bindFollow(@NonNull FollowViewBinder.FollowHolder holder, @NonNull final FollowBean.Dynamics dynamics) {
        // The second argument is 0 for every row.
        holder.followView.setFollowItemView(dynamics, 0);
        holder.followView.setListener(listener);
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(dynamics);
                // dynamic_id is parsed as an int, so a non-numeric id throws NumberFormatException
                // on tap. By then the listener has already been notified.
                FeedDetailActivity.launch(GlobalApp.CONTEXT, Integer.parseInt(dynamics.dynamic_id), dynamics.userJid, false, 0);
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public static class FollowHolder extends RecyclerView.ViewHolder {

        private FollowItemView followView;

        public FollowHolder(View view) {
            super(view);
            // The layout's root view must be a FollowItemView, or this cast fails when the holder
            // is created.
            followView = (FollowItemView) view;
        }
    }

}

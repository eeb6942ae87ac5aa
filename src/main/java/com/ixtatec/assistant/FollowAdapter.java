/*
 * Shows follow-feed dynamics in a RecyclerView, each drawn by a FollowItemView filled from one
 * FollowBean.Dynamics and the source value given at construction. The adapter registers itself as
 * each item view's listener, forwarding loading calls to the activity while leaving the card
 * actions empty. Tapping an item opens its detail screen.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.card.m.Card;
import com.melvabex.feed.FeedDetailActivity;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.widgets.FollowItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows follow-feed entries. It acts as the CardActionListener for each item view, so loading calls from
 * an item reach the activity.
 */
public class FollowAdapter extends RecyclerView.Adapter implements CardActionListener {

    /**
     * Owned by the adapter; setItems copies the given entries in, so later changes to the caller's
     * list are not seen.
     */
    private List<FollowBean.Dynamics> items = new ArrayList<>();
    private BaseActivity activity;
    /**
     * Passed unchanged to each item view on bind and to the detail screen launch.
     */
    private int source;

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoading();
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {

        private FollowItemView followItemView;

        public FollowViewHolder(View itemView) {
            super(itemView);

            followItemView = (FollowItemView) itemView.findViewById(R.id.follow_item_view);
        }
    }

    public FollowAdapter(BaseActivity activity, int source) {
        super();

        this.activity = activity;
        this.source = source;
    }

    public FollowViewHolder createFollowViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_follow_item_content, parent, false);
        FollowViewHolder viewHolder = new FollowViewHolder(itemView);
        return viewHolder;
    }

    public void bindViewHolder(FollowViewHolder holder, int position) {
        FollowBean.Dynamics follow = items.get(position);
        holder.followItemView.setFollowItemView(follow, source);
        // Set on each bind so that the item view's loading requests reach this adapter and,
        // through it, the activity.
        holder.followItemView.setListener(this);
        // The lambda captures the bind-time position and looks the entry up again on click.
        // dynamic_id is parsed as an int before the detail screen is launched with the application
        // context.
        holder.followItemView.setOnClickListener(view -> {
            FeedDetailActivity.launch(GlobalApp.CONTEXT, Integer.parseInt(items.get(position).dynamic_id), items.get(position).getUserJid(), false, source);
        });
    }

    @Override
    public void onItemMoreActionClick(Card m, View view) {

    }

    @Override
    public void onItemDelete(final Card m) {

    }

    @Override
    public void onItemClick(Card m) {

    }

    @Override
    public boolean showClose() {
        return false;
    }

    /**
     * Replaces the contents and redraws all rows; skipping the clear when the list is already
     * empty gives the same result.
     */
    public void setItems(List<FollowBean.Dynamics> appItems) {
        if (items.size() > 0) {
            items.clear();
        }

        items.addAll(appItems);
        notifyDataSetChanged();
    }

    @Override
    public boolean onTouchAdView(float ratioX, float ratioY) {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FollowViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowViewHolder(parent, viewType);
    }
}

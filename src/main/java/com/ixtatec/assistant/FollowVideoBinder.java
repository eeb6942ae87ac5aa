package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.bean.FeedVideoCard;
import com.melvabex.feed.widgets.FollowVideoView;

/**
 * Binds FeedVideoCard items. Each row is a FollowVideoView built in code rather than inflated.
 */
public class FollowVideoBinder extends ItemViewBinder<FeedVideoCard, FollowVideoBinder.FollowVideoHolder> {

    private CardActionListener itemClickListener;

    public FollowVideoBinder(CardActionListener listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    protected FollowVideoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener goes into the view once, at creation. Recycled holders keep it; onBindViewHolder
        // only passes new card data through setFollowVideoView.
        return new FollowVideoHolder(new FollowVideoView(parent.getContext(),itemClickListener));
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowVideoHolder holder, @NonNull FeedVideoCard card){
        holder.videoView.setFollowVideoView(card);
    }

    public class FollowVideoHolder extends RecyclerView.ViewHolder {
        FollowVideoView videoView;
        public FollowVideoHolder(View v) {
            super(v);
            // This cast is valid because onCreateViewHolder only ever passes a FollowVideoView.
            videoView = (FollowVideoView) v;
        }
    }
}

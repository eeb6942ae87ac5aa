/*
 * Lists favorited feed dynamics in a RecyclerView, each row rendered by an OtherCommonView. The
 * list passed to the constructor is held by reference, so the caller owns it and must notify the
 * adapter after changing it. Clicking a row opens that dynamic's feed detail.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.favorites.widgets.OtherCommonView;
import com.melvabex.service.feed.FeedModule;

import java.util.ArrayList;
import java.util.List;

public class FavoriteVideoAdapter extends RecyclerView.Adapter {

    private List<FavoriteBean.Dynamic> dynamics = new ArrayList<>();

    private Context context;

    public FavoriteVideoAdapter(Context context, List<FavoriteBean.Dynamic> dynamics) {

        this.context = context;

        // Replaces the initial empty list with the caller's list.
        this.dynamics = dynamics;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createVideoViewHolder(parent, viewType);

    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

        View ret = LayoutInflater.from(this.context).inflate(R.layout.favorite_other_video_view, parent, false);

        return new VideoViewHolder(ret);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindDynamic((VideoViewHolder) holder,position);

    }

    /**
     * The listener looks up the dynamic when clicked, using the position bound here, and passes
     * "PersonHomeActivity" as the second argument to feedDetail.
     */
    public void bindDynamic(VideoViewHolder videoViewHolder, int position) {
        videoViewHolder.otherView.setOtherCommonView(dynamics.get(position));
        videoViewHolder.otherView.setOnClickListener(view ->
                FeedModule.getInstance().feedDetail(dynamics.get(position).getDynamicId(), "PersonHomeActivity"));
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }


    /**
     * Holds the one OtherCommonView that fills the whole row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {


        private OtherCommonView otherView;

        public VideoViewHolder(View itemView) {

            super(itemView);

            otherView = (OtherCommonView) itemView.findViewById(R.id.favorite_other_root);

        }
    }

}

/*
 * Shows a list of download posts, each with author avatar, name, time, title, link and counts of
 * comments, gifts and likes. Data arrives through setDynamics, which replaces the adapter's own
 * list and redraws every row. Tapping a row opens a confirm dialog, and confirming hands the
 * post's link to whatever app handles viewing it.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.game.R;
import com.melvabex.game.bean.MoreDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreDownloadAdapter extends RecyclerView.Adapter {

    private BaseActivity activity;
    /**
     * Owned by the adapter and never replaced; setDynamics copies items into it, so the caller's
     * list is not kept.
     */
    private List<MoreDownloadInfo.MoreDynamicsBean> dynamics = new ArrayList<>();

    public MoreDownloadAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    private void showOpenLinkDialog(final String linkUrl) {
        View view = View.inflate(activity, R.layout.game_dialog_notify_layout, null);
        final Dialog dialog = DialogUtils.showDialog(view, activity);
        TextView titleTextView = view.findViewById(R.id.tv_score);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        // Confirm opens the link before dismissing; cancel only dismisses.
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            openLink(linkUrl);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void openLink(String url) {
        // Any exception, such as no app being able to handle the view intent, is swallowed, so a
        // failed open shows nothing.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public DynamicViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its layout params and
        // RecyclerView attaches it itself.
        return new DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_more_download_item, parent, false));
    }


    public void bindHolder(DynamicViewHolder holder, int position) {
        final MoreDownloadInfo.MoreDynamicsBean dynamic = dynamics.get(position);
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, dynamic.getAuthorIcon(), holder.portrait, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        holder.authorName.setText(dynamic.getAuthorName());
        holder.timeDesc.setText(dynamic.getTimeDesc());
        // Time and link text are selectable so users can copy them.
        holder.timeDesc.setTextIsSelectable(true);
        holder.title.setText(dynamic.getTitle());
        holder.linkUrl.setText(dynamic.getLinkUrl());
        holder.linkUrl.setTextIsSelectable(true);
        // Counts are joined to fixed Chinese suffixes while the like count gets none: 12 comments
        // show as 12评论 and 3 likes as 3.
        holder.commentsText.setText(dynamic.getCommentCount() + "评论");
        holder.giftsText.setText(dynamic.getGiftCount() + "礼物");
        holder.likeText.setText("" + (dynamic.getLikeCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link comes from the item bound to this row, so a recycled row opens its
                // current post's link.
                showOpenLinkDialog(dynamic.getLinkUrl());
            }
        });
    }

    public void setDynamics(List<MoreDownloadInfo.MoreDynamicsBean> dynamics) {
        // Clears then appends, so the new list fully replaces the old one; a null argument makes
        // addAll throw.
        if (this.dynamics.size() > 0) {
            this.dynamics.clear();
        }
        this.dynamics.addAll(dynamics);
        // Redraws all rows, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DynamicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public ImageView portrait;
        public TextView authorName;
        public TextView timeDesc;
        public TextView title;
        public TextView linkUrl;
        public TextView commentsText;
        public TextView giftsText;
        public TextView likeText;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.follow_portrait);
            authorName = itemView.findViewById(R.id.follow_name);
            timeDesc = itemView.findViewById(R.id.follow_time);
            title = itemView.findViewById(R.id.follow_title);
            linkUrl = itemView.findViewById(R.id.follow_link);
            commentsText = itemView.findViewById(R.id.follow_comments);
            giftsText = itemView.findViewById(R.id.follow_gifts);
            likeText = itemView.findViewById(R.id.follow_like);
        }
    }
}

/*
 * Holds the views of one mod detail row so an adapter can bind it without repeated lookups: select
 * and delete icons, author and version text, a ModDownloadButton, a title, a link text and the
 * root RelativeLayout.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.common.support.download.view.ModDownloadButton;
import com.melvabex.game.R;

public class ModDetailViewHolder extends RecyclerView.ViewHolder {
    public ImageView selectIcon;
    public ImageView deleteIcon;
    public TextView authorName;
    public TextView versionName;
    public ModDownloadButton downloadButton;
    public TextView detailTitle;
    public TextView panUrl;
    public RelativeLayout rootLayout;

    /**
     * Each lookup runs once per holder; an id absent from the inflated layout leaves its field
     * null.
     */
    public ModDetailViewHolder(View itemView) {
        super(itemView);
        selectIcon = itemView.findViewById(R.id.iv_select);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        authorName = itemView.findViewById(R.id.tv_author_name);
        versionName = itemView.findViewById(R.id.tv_version_name);
        downloadButton = itemView.findViewById(R.id.db_download);
        detailTitle = itemView.findViewById(R.id.mod_detail_title);
        panUrl = itemView.findViewById(R.id.baidu_pan_url);
        rootLayout = itemView.findViewById(R.id.feed_detail_root);
    }
}

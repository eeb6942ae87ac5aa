/*
 * Holds one management row's views: select and delete icons plus content, version name and author
 * text, each found by id once at construction; a missing id leaves its field null.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.game.R;

public class ManageItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView selectIcon;
    public ImageView deleteIcon;
    public TextView contentText;
    public TextView versionName;
    public TextView authorName;

    public ManageItemViewHolder(View itemView) {
        super(itemView);
        selectIcon = itemView.findViewById(R.id.iv_select);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        contentText = itemView.findViewById(R.id.tv_content);
        versionName = itemView.findViewById(R.id.tv_version_name);
        authorName = itemView.findViewById(R.id.tv_author_name);
    }
}

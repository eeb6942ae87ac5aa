/*
 * Holds the views of one list row so an adapter can bind it without repeated lookups: select and
 * delete icons, the content text and the author name.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.game.R;

public class ContentItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView selectIcon;
    public ImageView deleteIcon;
    public TextView contentText;
    public TextView authorName;

    /**
     * Each view is looked up once by id; an id missing from the inflated layout leaves its field
     * null.
     */
    public ContentItemViewHolder(View itemView) {
        super(itemView);
        selectIcon = itemView.findViewById(R.id.iv_select);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        contentText = itemView.findViewById(R.id.tv_content);
        authorName = itemView.findViewById(R.id.tv_author_name);
    }
}

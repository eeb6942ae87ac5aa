/*
 * Binds a list of image URLs to RecyclerView rows, one rounded image per row, and opens a preview
 * of the whole list at the tapped position when an image is clicked. The verticalMode flag, fixed
 * at construction, picks which of two image views in each row is shown while the other is hidden.
 * onCreateViewHolder and onBindViewHolder only forward to createItemHolder and bindHolder, which
 * do the work.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.game.R;

import java.util.List;

public class CardScreenImageAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, so later changes to it appear after a notify call; it may be
     * null, which getItemCount counts as empty.
     */
    private List<String> urls;
    private boolean verticalMode;

    public CardScreenImageAdapter(List<String> urls, boolean verticalMode) {
        this.urls = urls;
        this.verticalMode = verticalMode;
    }

    public CardImageViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so layout attributes on the row's root that need a parent
        // are not applied.
        return new CardImageViewHolder(View.inflate(GlobalApp.CONTEXT,R.layout.game_detail_card_screen_image_item,null));
    }


    public void bindHolder(CardImageViewHolder holder, final int position) {

        // Exactly one view is shown: true shows riv_url and hides riv_url_vertical, false does the
        // reverse. The shown view gets a 4dp corner radius converted to pixels, and the same
        // placeholder drawable is used while loading and on error.
        if (verticalMode) {
            holder.landscapeImage.setVisibility(View.VISIBLE);
            holder.verticalImage.setVisibility(View.GONE);
            holder.landscapeImage.setRadius(DensityUtils.dp2px(GlobalApp.CONTEXT,4.0F));
            GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, urls.get(position), holder.landscapeImage,R.drawable.common_place_bg,R.drawable.common_place_bg);
            holder.landscapeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the full URL list and this row's position, captured at bind time, so
                    // the preview opens on the tapped image.
                    ImagePreviewLauncher.launch(GlobalApp.CONTEXT,urls,position);
                }
            });
        } else {
            holder.landscapeImage.setVisibility(View.GONE);
            holder.verticalImage.setVisibility(View.VISIBLE);
            holder.verticalImage.setRadius(DensityUtils.dp2px(GlobalApp.CONTEXT,4.0F));
            GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, urls.get(position), holder.verticalImage,R.drawable.common_place_bg,R.drawable.common_place_bg);
            holder.verticalImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePreviewLauncher.launch(GlobalApp.CONTEXT,urls,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public static class CardImageViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView landscapeImage;
        RoundCornerImageView verticalImage;

        public CardImageViewHolder(View itemView) {
            super(itemView);
            landscapeImage = itemView.findViewById(R.id.riv_url);
            verticalImage = itemView.findViewById(R.id.riv_url_vertical);
        }
    }
}

/*
 * Binds a horizontal strip of screenshots for a SortableStringList item. Each bind records the
 * list on the holder and asks Glide for the first URL as a bitmap. Once that bitmap arrives, it
 * sets up a horizontal LinearLayoutManager and a CardScreenImageAdapter whose orientation flag
 * comes from the bitmap's shape. The recorded list lets a late bitmap be dropped if its holder has
 * since been rebound.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.SortableStringList;

public class ScreenshotBinder extends ItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected ScreenshotViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ScreenshotViewHolder(layoutInflater.inflate(R.layout.game_detail_card_screen_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindScreenshots((ScreenshotViewHolder)viewHolder, (SortableStringList)o);
    }

    protected void bindScreenshots(@NonNull ScreenshotViewHolder viewHolder, @NonNull final SortableStringList binder) {
        // Set before the load starts so the callback below can tell whether this holder still
        // shows this list.
        viewHolder.boundList = binder;
        // Requires items to hold at least one URL, since get(0) is read without a check; only this
        // first image is downloaded here, just to measure it.
        Glide.with(GlobalApp.CONTEXT)
                .load(binder.items.get(0))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Identity check: if a recycled holder was rebound to another list before
                        // this bitmap arrived, the stale result is ignored instead of replacing
                        // the newer adapter.
                        if (viewHolder.boundList != binder) {
                            return;
                        }
                        applyBitmap(bitmap, glideAnimation);
                    }

                    public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        LinearLayoutManager layoutManager =
                                new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.HORIZONTAL, false);
                        layoutManager.setSmoothScrollbarEnabled(true);
                        layoutManager.setAutoMeasureEnabled(true);
                        // A fresh layout manager and adapter are installed on every ready bitmap,
                        // replacing whatever the holder's list showed before.
                        viewHolder.screenshotList.setLayoutManager(layoutManager);
                        viewHolder.screenshotList.setItemAnimator(new DefaultItemAnimator());
                        viewHolder.screenshotList.setHasFixedSize(true);
                        viewHolder.screenshotList.setNestedScrollingEnabled(false);
                        // The second argument is true for a landscape first image: 1280x720 gives
                        // true, while 720x1280 or a square gives false.
                        CardScreenImageAdapter adapter = new CardScreenImageAdapter(binder.items, width > height);
                        viewHolder.screenshotList.setAdapter(adapter);
                    }
                });
    }

    public static class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView screenshotList;
        private SortableStringList boundList;
        public ScreenshotViewHolder(View view) {
            super(view);
            screenshotList = (RecyclerView) view.findViewById(R.id.rv_screen_layout);
        }
    }
}

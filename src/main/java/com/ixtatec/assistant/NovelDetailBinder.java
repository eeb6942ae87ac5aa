/*
 * Binds a novel search result into a list row. onCreateViewHolder delegates to createViewHolder,
 * which inflates the row and looks up its views once. onBindViewHolder casts the item to
 * SearchPageBean.NovelInfoBean, and bindNovelInfo then fills the image, title and description.
 * Items given to this binder must be of that type, or the cast throws ClassCastException.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.search.R;
import com.melvabex.search.bean.SearchPageBean;

public class NovelDetailBinder extends ItemViewBinder {


    /**
     * Returns the concrete holder type, so bindNovelInfo can reach the holder's private fields,
     * which the outer class may access. onCreateViewHolder widens it to RecyclerView.ViewHolder.
     */
    @NonNull
    protected NovelDetailViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NovelDetailViewHolder(inflater.inflate(R.layout.search_item_novel_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindNovelInfo((NovelDetailViewHolder) holder, (SearchPageBean.NovelInfoBean) item);
    }

    protected void bindNovelInfo(@NonNull NovelDetailViewHolder holder, @NonNull SearchPageBean.NovelInfoBean novelInfoBean){
        // The corner radius comes from DensityUtils.dpToPx for 4.0 and is recomputed on every bind
        // from GlobalApp.CONTEXT rather than from the row's own context.
        int realDimPx = DensityUtils.dpToPx(GlobalApp.CONTEXT, 4.0F);
        holder.icon.setRadius(realDimPx);
        GlideUtils.loadImageView(GlobalApp.CONTEXT, novelInfoBean.getNovelImage(), holder.icon);
        holder.titleText.setText(novelInfoBean.getNovelTitle());
        holder.descText.setText(novelInfoBean.getNovelDesc());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }



    /**
     * As a non-static inner class, each holder keeps a reference to its binder. Its views are
     * looked up once here and reused on every rebind.
     */
    public class NovelDetailViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView icon;
        private TextView titleText;
        private TextView descText;
        private RelativeLayout rootLayout;

        public NovelDetailViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_layout);
            icon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }

}

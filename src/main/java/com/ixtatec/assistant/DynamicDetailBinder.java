package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.search.R;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.service.feed.FeedModule;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One post in the search results; a tap opens the post.
 */
public class DynamicDetailBinder extends ItemViewBinder<SearchPageBean.DynamicInfoBean, DynamicDetailBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.search_item_game_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchPageBean.DynamicInfoBean dynamic) {
        GlideUtils.loadImageView(GlobalApp.CONTEXT, dynamic.getDynamicImage(), holder.icon);
        holder.titleText.setText(dynamic.getDynamicTitle());
        holder.descText.setText(dynamic.getDynamicDesc());
        holder.itemView.setOnClickListener(v -> FeedModule.getInstance().feedDetail(dynamic.getDynamicId(), "SearchResultActivity"));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundCornerImageView icon;
        private final TextView titleText;
        private final TextView descText;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}

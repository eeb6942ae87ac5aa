package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import com.melvabex.search.R;
import com.melvabex.search.bean.DynamicData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The dynamics section of the search results: up to three posts and a "more" link to the post list.
 */
public class DynamicTotalBinder extends ItemViewBinder<DynamicData, DynamicTotalBinder.ViewHolder> {
    private final TabSwitchListener tabSwitchListener;

    public DynamicTotalBinder(TabSwitchListener tabSwitchListener) {
        this.tabSwitchListener = tabSwitchListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.search_item_room_total, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DynamicData dynamicData) {
        boolean empty = dynamicData.dynamicInfoBeans == null || dynamicData.dynamicInfoBeans.isEmpty();
        SectionViews.show(holder.itemView, !empty);
        if (empty) {
            return;
        }
        SearchResultAdapter adapter = new SearchResultAdapter();
        holder.list.setAdapter(adapter);
        adapter.setData(dynamicData.dynamicInfoBeans);
        holder.tagText.setText("动态");
        holder.moreText.setVisibility(tabSwitchListener == null ? View.GONE : View.VISIBLE);
        holder.moreText.setOnClickListener(v -> tabSwitchListener.onTabSwitch(2));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView list;
        private final TextView tagText;
        private final TextView moreText;

        ViewHolder(View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.recyclerView);
            tagText = itemView.findViewById(R.id.txt_tag);
            moreText = itemView.findViewById(R.id.txt_tag_more);
            list.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT));
        }
    }
}

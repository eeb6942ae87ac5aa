/*
 * Binds a group of room results as one row that holds a nested two-column grid. The holder sets up
 * the grid layout manager and the spacing decoration once, when it is created. Each bind then
 * attaches a fresh SearchResultAdapter filled with roomData.roomInfoBeans, sets the fixed heading
 * and hides the more link. Items must be RoomData, because onBindViewHolder casts without a check.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.search.R;
import com.melvabex.search.bean.RoomData;

public class RoomTotalBinder extends ItemViewBinder {

    public TabSwitchListener tabSwitchListener;


    public RoomTotalBinder(TabSwitchListener tabSwitchListener) {
        this.tabSwitchListener = tabSwitchListener;
    }

    @NonNull
    protected RoomTotalViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoomTotalViewHolder(inflater.inflate(R.layout.search_item_room_total, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRoom((RoomTotalViewHolder) holder, (RoomData) item);
    }

    protected void bindRoom(@NonNull RoomTotalViewHolder holder, @NonNull RoomData roomData){
        // A new adapter on each bind means the nested grid never keeps items from the RoomData the
        // row showed before.
        SearchResultAdapter searchResultAdapter = new SearchResultAdapter();
        holder.roomList.setAdapter(searchResultAdapter);
        searchResultAdapter.setData(roomData.roomInfoBeans);
        holder.tagText.setText("频道");
        holder.tagMoreText.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }



    public class RoomTotalViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;
        private TextView tagMoreText;
        private RecyclerView roomList;

        public RoomTotalViewHolder(View itemView) {
            super(itemView);
            roomList = itemView.findViewById(R.id.recyclerView);
            tagText = itemView.findViewById(R.id.txt_tag);
            tagMoreText = itemView.findViewById(R.id.txt_tag_more);
            // The layout manager and decoration are set here, not in bindRoom, because item
            // decorations add up. Adding one on each bind would stack another spacing decoration
            // every time the row is rebound.
            GridLayoutManager layoutManager = new GridLayoutManager(GlobalApp.CONTEXT, 2);
            roomList.setLayoutManager(layoutManager);
            roomList.addItemDecoration(new GridSpacingDecoration(39));
        }
    }

}

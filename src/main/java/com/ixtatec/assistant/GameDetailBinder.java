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
import com.melvabex.service.game.GameModule;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One game in the search results; a tap opens the game's page.
 */
public class GameDetailBinder extends ItemViewBinder<SearchPageBean.GameInfoBean, GameDetailBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.search_item_game_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchPageBean.GameInfoBean game) {
        GlideUtils.loadImageView(GlobalApp.CONTEXT, game.getGameIcon(), holder.icon);
        holder.titleText.setText(game.getGameName());
        holder.descText.setText(game.getGameDesc());
        holder.itemView.setOnClickListener(v -> GameModule.getInstance().gameDetail(game.getGameId(), game.getGamePkgName()));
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

/*
 * Binds a recommended-games card for SortableString items in a RecyclerView. createViewHolder
 * inflates the layout and finds its container, and each bind only removes the container's child
 * views. The item's content is never read, so binding always leaves the container empty.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.SortableString;

public class RecommendGamesBinder extends ItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected RecommendGamesViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflated with the application context and no parent, unlike the other binders, so the
        // root's layout_ attributes from the XML are not applied.
        return new RecommendGamesViewHolder(View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_card_recommend_games_item, null));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The cast requires the adapter to route only SortableString items to this binder.
        bindRecommendGames((RecommendGamesViewHolder)viewHolder, (SortableString)o);
    }

    protected void bindRecommendGames(@NonNull RecommendGamesViewHolder viewHolder, @NonNull SortableString binder) {
        viewHolder.container.removeAllViews();
    }

    public static class RecommendGamesViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        public RecommendGamesViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_recommend_container);
        }
    }
}

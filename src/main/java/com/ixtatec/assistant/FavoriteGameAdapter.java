/*
 * Lists favorited games in a RecyclerView. The list given to the constructor is stored by
 * reference, so the caller's later changes show up only after it notifies the adapter. Each row
 * fills a FavoriteGameItemView, sets a star rating from the score, and both the row and its
 * download button open the game's detail page; only the row click logs a jump event.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvabex.common.weigdt.StarBar;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.favorites.widgets.FavoriteGameItemView;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteGameAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is replaced in the constructor by the caller's list.
     */
    private List<FavoriteGameInfo> games = new ArrayList<>();

    private Context context;

    public FavoriteGameAdapter(Context context,List<FavoriteGameInfo> games) {

        this.context = context;

        this.games = games;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createGameViewHolder(parent, viewType);

    }

    public GameViewHolder createGameViewHolder(ViewGroup parent, int viewType) {

        View ret = LayoutInflater.from(context).inflate(R.layout.favorite_game_detail_item, parent, false);

        return new GameViewHolder(ret);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindGameItem((GameViewHolder) holder, position);

    }


    public void bindGameItem(GameViewHolder holder, final int position) {


        //绑定游戏

        final FavoriteGameInfo game = games.get(position);

        holder.gameItemView.setFavoriteGameItemView(game);

        // Score is halved for the star bar, for example a score of 7 shows 3.5 stars.
        holder.starBar.setStarMark(game.getScore() / 2.0F);

        // Opens the game detail with id and package name, the same call as a row click, but logs
        // no event.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GameModule.getInstance().gameDetail(game.getGameId(), game.getPkgName());

            }
        });

        // The lambda rebinds on each bind so a recycled row uses its current game; pageName is
        // fixed to "FavoriteGameActivity".
        holder.gameItemView.setOnClickListener(view -> {

            GameModule.getInstance().gameDetail(game.getGameId(), game.getPkgName());

            Map<String, Object> args = new HashMap<>();
            args.put("pageName","FavoriteGameActivity");
            args.put("gameId",game.getGameId());
            ShareModule.getInstance().logEvent("Action_jump_game_detail", args);

        });

    }


    @Override
    public int getItemCount() {
        return games.size();
    }


    /**
     * Caches the star bar, item view and download button found in favorite_game_detail_item.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {


        private StarBar starBar;

        private FavoriteGameItemView gameItemView;

        private Button downloadButton;

        public GameViewHolder(View itemView) {

            super(itemView);

            starBar = (StarBar) itemView.findViewById(R.id.favorite_game_star_bar);

            gameItemView = (FavoriteGameItemView) itemView.findViewById(R.id.favorite_game_item_root);

            downloadButton = (Button) itemView.findViewById(R.id.favorite_bt_down_two);

        }
    }


}

package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Reply of NewCollectionSync: the user's collected games kept on the server.
 */
public class CollectSyncBean extends Data {
    private List<FavoriteGameInfo> games;

    public List<FavoriteGameInfo> getGames() {
        return games;
    }

    public void setGames(List<FavoriteGameInfo> games) {
        this.games = games;
    }
}

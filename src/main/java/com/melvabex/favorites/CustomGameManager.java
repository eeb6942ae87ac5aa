/*
 * Process-wide singleton that owns one FavoriteApi instance, stores the custom game list as JSON
 * in MMKV under the key "CustomGames", and reads it back. It also turns the current DisplayConfig
 * into a numeric theme type.
 */
package com.melvabex.favorites;

import com.ixtatec.assistant.MmkvStore;
import com.melvabex.common.base.BaseResult;
import com.melvabex.favorites.bean.AdventureGameInfoList;

import java.util.List;

public class CustomGameManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile CustomGameManager instance;
    private FavoriteApi gameApi = new FavoriteApi();

    private CustomGameManager() {
    }

    public static CustomGameManager getInstance() {
        if (instance == null) {
            synchronized (CustomGameManager.class) {
                if (instance == null) {
                    instance = new CustomGameManager();
                }
            }
        }
        return instance;
    }

    public void cacheCustomGames(BaseResult<AdventureGameInfoList> loadResult) {
        MmkvStore.getInstance().putString("CustomGames", BaseResult.toJson(loadResult));
    }

    public FavoriteApi getGameApi() {
        return gameApi;
    }

    /**
     * Maps the DisplayConfig subclass chosen from preferences to a theme number. For example, a
     * stored displayConfig of 2 makes create() return StyleTwo, giving 1. A stored 0 or any
     * unknown value gives StyleOne, giving 0.
     */
    public int getThemeType() {
        int type = 0;
        DisplayConfig config = DisplayConfig.create();
        if (config instanceof DisplayConfig.StyleOne) {
            type = 0;
        } else if (config instanceof DisplayConfig.StyleTwo) {
            type = 1;
        } else if (config instanceof DisplayConfig.StyleThree) {
            type = 2;
        } else if (config instanceof DisplayConfig.StyleNone) {
            type = 0;
        }
        return type;
    }

    /**
     * Returns null rather than an empty list when nothing is cached, when the stored result fails
     * NoNull(), or when its games list is null or empty. Callers test for null.
     */
    public List<AdventureGameInfoList.AdventureGameInfo> getCachedCustomGames() {
        BaseResult<AdventureGameInfoList> baseResult = BaseResult.fromJson(
                MmkvStore.getInstance().getString("CustomGames"), AdventureGameInfoList.class);
        if (baseResult != null && (baseResult.NoNull())
                && baseResult.getData().games != null && !baseResult.getData().games.isEmpty()) {
            return baseResult.getData().games;
        }
        return null;
    }
}

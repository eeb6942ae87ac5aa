/*
 * Implements IFavoriteService for other modules. Fragments come from the favorite home and feed
 * fragments, favourite game queries and changes go to FavoriteGameStore, and theme type and the
 * custom game view come from CustomGameManager. requestSync and init have empty bodies.
 */
package com.melvabex.favorites;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixtatec.assistant.FavoriteFeedFragment;
import com.ixtatec.assistant.FavoriteHomeFragment;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.service.favorite.IFavoriteService;

import java.util.List;

public class FavoriteServiceImpl implements IFavoriteService {

    @Override
    public Fragment createFavoriteFragment() {
        return FavoriteHomeFragment.newInstance();
    }

    /**
     * Maps the caller's fields onto a FavoriteGameInfo: gameType becomes the gameId, isGift
     * becomes existMod, and roomDesc becomes the room name. Because addOrUpdateGame keys on
     * gameId, a repeated gameType updates the existing entry instead of adding a new one.
     */
    @Override
    public void addFavoriteGame(String gameType, String gamePkgName, String gameName,
                                String icon, int versionCode, String versionName,
                                float score, List<String> tabNames, String gameDownloadUrl, boolean isGift,
                                String roomId, String roomDesc) {
        FavoriteGameInfo gameInfo = new FavoriteGameInfo();
        gameInfo.setGameId(gameType);
        gameInfo.setPkgName(gamePkgName);
        gameInfo.setGameName(gameName);
        gameInfo.setGameIcon(icon);
        gameInfo.setVerCode(versionCode);
        gameInfo.setVerName(versionName);
        gameInfo.setScore(score);
        gameInfo.setGameTagsList(tabNames);
        gameInfo.setDownloadUrl(gameDownloadUrl);
        gameInfo.setExistMod(isGift);
        gameInfo.setRoomId(roomId);
        gameInfo.setRoomName(roomDesc);
        FavoriteGameStore.addOrUpdateGame(gameInfo);
    }

    @Override
    public boolean isHasGameByPkgName(String pkgName) {
        // Checks by package name, while isHasGame below checks by gameId. An empty or null
        // argument gives false.
        return FavoriteGameStore.containsPkgName(pkgName);
    }

    @Override
    public boolean isHasGame(String gameId) {
        return FavoriteGameStore.containsGameId(gameId);
    }

    @Override
    public void deleteGameInfoByGameId(String gameId) {
        FavoriteGameStore.removeGame(gameId);
    }

    @Override
    public Fragment createFavoriteFeedFragment() {
        return FavoriteFeedFragment.newInstance();
    }

    @Override
    public void requestSync() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public int getTabThemeType() {
        return CustomGameManager.getInstance().getThemeType();
    }

    /**
     * Returns null when CustomGameManager has no cached custom games, so callers must handle a
     * missing view. Otherwise it builds a new CustomGameView each time and fills it with the
     * cached list.
     */
    @Override
    public View getCustomGamesView(Context context) {
        View result = null;
        List<AdventureGameInfoList.AdventureGameInfo> gameInfos = CustomGameManager.getInstance().getCachedCustomGames();
        if (gameInfos != null && !gameInfos.isEmpty()) {
            CustomGameView customGameView = new CustomGameView(context);
            customGameView.showCustomGame(gameInfos);
            result = customGameView;
        }
        return result;
    }
}

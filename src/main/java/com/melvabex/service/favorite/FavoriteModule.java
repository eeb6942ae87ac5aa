/*
 * Singleton facade for favorite games. Every public instance method forwards to the
 * IFavoriteService that ARouter injects when the one instance is built, covering lookup by game id
 * or package name, fragment and view creation, deletion, adding and sync.
 */
package com.melvabex.service.favorite;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;


import java.util.List;

public class FavoriteModule {
    private FavoriteModule() {
        ARouter.getInstance().inject(this);
    }

    private static volatile FavoriteModule favoriteModule;

    /**
     * Double-checked locking on FavoriteModule.class; the volatile field makes the injected
     * instance visible to other threads.
     */
    public static FavoriteModule getInstance() {
        if (favoriteModule == null) {
            synchronized (FavoriteModule.class) {
                if (favoriteModule == null) {
                    favoriteModule = new FavoriteModule();
                }
            }
        }
        return favoriteModule;
    }

    /**
     * Package-private for the injector; if it is null, every method below throws
     * NullPointerException.
     */
    IFavoriteService favoriteService;

    private IFavoriteService getFavoriteService() {
        return favoriteService;
    }

    /**
     * Reads the field directly rather than through getFavoriteService; the result is the same.
     */
    public boolean isHasGame(String gameId) {
        return favoriteService.isHasGame(gameId);
    }

    public boolean isHasGameByPkgName(String packageName) {
        return getFavoriteService().isHasGameByPkgName(packageName);
    }

    public Fragment getFavoriteFeedFragment() {
        return getFavoriteService().createFavoriteFeedFragment();
    }

    public Fragment getFavoriteFragment() {
        return getFavoriteService().createFavoriteFragment();
    }

    public int getTabThemeType() {
        return getFavoriteService().getTabThemeType();
    }

    public View getCustomGamesView(Context context) {
        return getFavoriteService().getCustomGamesView(context);
    }

    public void deleteGameInfoByGameId(String gameId) {
        getFavoriteService().deleteGameInfoByGameId(gameId);
    }

    /**
     * All twelve arguments are forwarded in the same order; tags becomes the service's gameTags.
     */
    public void addFavoriteGame(String gameId, String gameName, String roundIconUrl, String downloadUrl,
                                int versionCode, String packageName, float score, List<String> tags, String categoryName, boolean isAllIn, String date, String screenshots) {
        getFavoriteService().addFavoriteGame(gameId, gameName, roundIconUrl, downloadUrl, versionCode, packageName, score, tags, categoryName, isAllIn,date, screenshots);
    }


    public void requestSync(){
        getFavoriteService().requestSync();
    }
}

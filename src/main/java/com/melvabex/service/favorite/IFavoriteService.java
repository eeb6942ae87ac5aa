/*
 * Provider contract resolved at /favorite/provider. FavoriteModule forwards each call to it, so
 * changing a signature here means changing the matching FavoriteModule method. Fragment comes from
 * the support library.
 */
package com.melvabex.service.favorite;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface IFavoriteService extends IProvider {

    boolean isHasGame(String gameId);

    boolean isHasGameByPkgName(String packageName);

    View getCustomGamesView(Context context);

    Fragment createFavoriteFeedFragment();

    Fragment createFavoriteFragment();

    void deleteGameInfoByGameId(String gameId);

    /**
     * Parameter order must match FavoriteModule.addFavoriteGame, which passes its twelve values by
     * position.
     */
    void addFavoriteGame(String gameId, String gameName, String roundIconUrl, String downloadUrl, int versionCode,
                         String packageName, float score, List<String> gameTags, String categoryName, boolean isAllIn, String date, String screenshots);

    int getTabThemeType();

    void requestSync();
}

/*
 * Provider path that the favorite injector resolves into FavoriteModule.favoriteService.
 */
package com.melvabex.service.favorite;

public class FavoriteDefine {

    public static final String FAVORITE_PROVIDER = "/favorite/provider";
}

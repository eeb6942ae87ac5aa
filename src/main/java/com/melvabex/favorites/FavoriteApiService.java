/*
 * Retrofit interface for the favorites endpoints. Each call is a POST with no fixed path: the full
 * URL is passed per call through @Url, and the request object is serialized as the body. Every
 * method returns an RxJava Observable of BaseResult wrapping its own data type.
 */
package com.melvabex.favorites;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.ModFeedsBean;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.favorites.bean.ActivePluginUpgradeInfobean;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.CollectSyncBean;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.favorites.bean.GameInitBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface FavoriteApiService {
    //请求首页数据
    @POST
    Observable<BaseResult<FavoriteBean>> requestMainPage(@Url String object, @Body BaseRequest request);


    //收藏游戏信息拉取
    @POST
    Observable<BaseResult<CollectSyncBean>> requestCollectSync(@Url String object, @Body GameInitBean request);

    /**
     * 升级信息获取
     */
    @POST
    Observable<BaseResult<ActivePluginUpgradeInfobean>> requestUpgradeInfo(@Url String url, @Body BaseRequest request);

    /**
     * 获取探险中心列表
     */
    @POST
    Observable<BaseResult<AdventureGameInfoList>> requestCenterGames(@Url String url, @Body BaseRequest request);

    /**
     * Mod 数据的拉取
     */
    @POST
    Observable<BaseResult<ModFeedsBean>> requestModFeeds(@Url String url, @Body BaseRequest request);

    /**
     * 收藏页推荐数据
     */
    @POST
    Observable<BaseResult<FavoriteBannerDataBean>> requestSimpleRecommend(@Url String url, @Body BaseRequest request);



}

/*
 * Client for the favorites page endpoints. Each method passes an endpoint key and a function to
 * getApi. The string handed to that function is used as the request URL for the matching
 * FavoriteApiService call, with a body prepared by fillRequest. Network work is subscribed on the
 * io scheduler and results are delivered on the Android main thread.
 */
package com.melvabex.favorites;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.ModFeedsBean;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.ResultPredicates;
import com.melvabex.favorites.bean.ActivePluginUpgradeInfobean;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.CollectSyncBean;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.favorites.bean.GameInitBean;

import io.reactivex.Observable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class FavoriteApi extends FavoriteApiBase {


    /**
     * 收藏页主体内容接口
     */
    public Observable<BaseResult<FavoriteBean>> fetchMainPage() {
        // Unlike the other methods, the success filter and both scheduler calls are applied inside
        // the function. A response that fails ResultPredicates.getNonNullSuccessPredicate is
        // dropped by filter, so a subscriber can get completion without ever receiving a result.
        return getApi("collectionMainPage", mapStringApi ->
                api.requestMainPage(mapStringApi, fillRequest(new BaseRequest())).filter(
                                ResultPredicates.getNonNullSuccessPredicate())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 收藏数据拉取
     *
     * @param gameIds 游戏ID列表
     */
    public Observable<BaseResult<CollectSyncBean>> fetchCollectSync(List<String> gameIds, boolean clear) {
        // The body is a GameInitBean built from the game id list and the clear flag. observeOn is
        // applied to the Observable returned by getApi, outside the function.
        return getApi("NewCollectionSync", mapStringApi ->
                api.requestCollectSync(mapStringApi, fillRequest(new GameInitBean(gameIds, clear))).subscribeOn(Schedulers.io())
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 模组动态拉取
     */
    public Observable<BaseResult<ModFeedsBean>> fetchModFeeds() {
        // Returns the raw BaseResult without filtering. Callers such as FavoriteComponent check
        // isSuccessful and null data themselves.
        return getApi("getRoomEssenceModDynamics", mapStringApi ->
                api.requestModFeeds(mapStringApi, fillRequest(new BaseRequest())).subscribeOn(Schedulers.io())
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 插件升级信息
     */
    public Observable<BaseResult<ActivePluginUpgradeInfobean>> fetchUpgradeInfo() {
        return getApi("forumCommonGetUpgradeInfo", mapStringApi ->
                api.requestUpgradeInfo(mapStringApi, fillRequest(new BaseRequest())).subscribeOn(Schedulers.io())
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得游戏中心游戏信息列表
     */
    public Observable<BaseResult<AdventureGameInfoList>> fetchCenterGames() {
        // Fetches the game center list, whose result type is the one CustomGameManager caches.
        return getApi("gameGgcenterApiGetCenterGameList", mapStringApi ->
                api.requestCenterGames(mapStringApi, fillRequest(new BaseRequest())).subscribeOn(Schedulers.io())
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏页推荐数据
     */
    public Observable<BaseResult<FavoriteBannerDataBean>> fetchSimpleRecommend() {
        return getApi("SimpleRecommend", mapStringApi ->
                api.requestSimpleRecommend(mapStringApi, fillRequest(new BaseRequest())).subscribeOn(Schedulers.io())
        ).observeOn(AndroidSchedulers.mainThread());
    }

}

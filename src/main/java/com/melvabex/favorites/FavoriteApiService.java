package com.melvabex.favorites;

import com.ixtatec.assistant.ApiBody;
import com.ixtatec.assistant.ApiPost;
import com.ixtatec.assistant.ApiUrl;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.ModFeedsBean;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.favorites.bean.ActivePluginUpgradeInfobean;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.CollectSyncBean;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.favorites.bean.GameInitBean;

import io.reactivex.q;

public interface FavoriteApiService {
    //请求首页数据
    @ApiPost
    q<BaseResult<FavoriteBean>> requestMainPage(@ApiUrl String object, @ApiBody BaseRequest request);


    //收藏游戏信息拉取
    @ApiPost
    q<BaseResult<CollectSyncBean>> requestCollectSync(@ApiUrl String object, @ApiBody GameInitBean request);

    /**
     * 升级信息获取
     */
    @ApiPost
    q<BaseResult<ActivePluginUpgradeInfobean>> requestUpgradeInfo(@ApiUrl String str, @ApiBody BaseRequest request);

    /**
     * 获取探险中心列表
     */
    @ApiPost
    q<BaseResult<AdventureGameInfoList>> requestCenterGames(@ApiUrl String str, @ApiBody BaseRequest request);

    /**
     * Mod 数据的拉取
     */
    @ApiPost
    q<BaseResult<ModFeedsBean>> requestModFeeds(@ApiUrl String str, @ApiBody BaseRequest request);

    /**
     * 收藏页推荐数据
     */
    @ApiPost
    q<BaseResult<FavoriteBannerDataBean>> requestSimpleRecommend(@ApiUrl String str, @ApiBody BaseRequest request);



}

/*
 * Declares the Retrofit endpoints used by GameRepository; each POSTs its request object as the
 * body to a path given at call time through @Url rather than a fixed annotation value. Each
 * returns an RxJava Observable of a BaseResult wrapping the response data.
 */
package com.ixtatec.assistant;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.CommonRequest;
import com.melvabex.downmanager.DownloadGameRequest;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.downmanager.bean.SandBoxSelfGameData;
import com.melvabex.downmanager.bean.UpgradeGamesRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface GameRepositoryApi {
    @POST
    Observable<BaseResult<RecommonBean>> getRandomRecommend(@Url String path, @Body CommonRequest request);

    @POST
    Observable<BaseResult<Data>> downloadGame(@Url String path, @Body DownloadGameRequest request);

    @POST
    Observable<BaseResult<SandBoxSelfGameData>> getUpgradeGames(@Url String path, @Body UpgradeGamesRequest request);
}

/*
 * Retrofit interface for the app's server, in which every call is a POST whose body Gson
 * serialises to JSON. Only getApiConfig has a fixed path resolved against the base URL; every
 * other method takes its URL as a @Url argument. Most methods return RxJava Observables.
 * fetchCelebrateRewards, queryTaskStatus and postJson return Call objects that the caller executes
 * or enqueues itself.
 */
package com.melvabex.common.server;

import com.ixtatec.assistant.CollectOperateRequest;
import com.ixtatec.assistant.GiftSendRequest;
import com.ixtatec.assistant.SbActionRequest;
import com.ixtatec.assistant.RewardScoreRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.common.bean.GiftInfoResponse;
import com.melvabex.common.bean.QueryTaskStatusBean;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.bean.UnFinishTaskResponse;
import com.melvabex.common.support.qiniu.QiniuInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface ApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST(value = "/ggdawanjia/config/get_api")
    Observable<BaseResult<ApiResult>> getApiConfig(@Body BaseRequest request);

    @POST
    Observable<BaseResult<Data>> fetchData(@Url String url, @Body CollectOperateRequest request);

    @POST
    Observable<BaseResult<Data>> postData(@Url String url, @Body CollectOperateRequest request);

    @POST
    Observable<BaseResult<FollowIsBean>> fetchFollowStatus(@Url String url, @Body SbActionRequest request);

    @POST
    Observable<BaseResult<Config>> fetchConfig(@Url String url, @Body BaseRequest request);

    @POST
    Observable<BaseResult<DonateGiftResponse>> fetchDonateGift(@Url String url, @Body GiftSendRequest request);

    @POST
    Observable<BaseResult<QiniuInfo>> fetchQiniuInfo(@Url String url, @Body BaseRequest request);

    @POST
    Observable<BaseResult<GiftInfoResponse>> fetchGiftInfo(@Url String url, @Body BaseRequest request);

    /**
     * Gson serialises the map body as a JSON object, such as one built by addCommonParams.
     */
    @POST
    Call<BaseResult<CelebrateRewardsBean>> fetchCelebrateRewards(@Url String url, @Body Map<String, Object> body);

    @POST
    Observable<BaseResult<UnFinishTaskResponse>> fetchUnfinishedTasks(@Url String url, @Body BaseRequest request);

    @POST
    Observable<BaseResult<ScoreGoodInfoData>> fetchScoreGoodInfo(@Url String url, @Body RewardScoreRequest request);

    @POST
    Observable<BaseResult<RespouseDownLoadGame>> fetchDownloadGame(@Url String url, @Body DownloadInfoRequest request);

    @POST
    Call<BaseResult<QueryTaskStatusBean>> queryTaskStatus(@Url String url, @Body Map<String, Object> body);

    /**
     * Neither the body nor the response is converted by Gson; the caller reads the ResponseBody
     * and must close it.
     */
    @POST
    Call<okhttp3.ResponseBody> postJson(@Url String url, @Body okhttp3.RequestBody body);

    /**
     * A game plugin's own request (PluginProvider RequestApi): its JSON params go out as the body.
     */
    default Call<okhttp3.ResponseBody> requestApi(String url, String params) {
        // A null params string is sent as an empty JSON object.
        return postJson(url, okhttp3.RequestBody.create(com.ixtatec.assistant.JsonMediaTypes.jsonMediaType, params == null ? "{}" : params));
    }

    @POST
    Observable<BaseResult<Data>> reportPlayTime(@Url String url, @Body com.ixtatec.assistant.PlayTimeRequest request);
}

/*
 * Wraps server endpoints as methods that return either RxJava Observables or Retrofit Calls. Most
 * methods hand a string key to getApi. Their lambda passes the key it receives, plus a request
 * object run through fillRequest, to the matching getApiService() method. queryTaskStatus and
 * receiveAllRewards work differently: they build their argument map by hand from GlobalApp.CONTEXT
 * and GlobalApp.TOKEN. They return a Call that does nothing until the caller executes or enqueues
 * it. getGiftInfo and getConfig also filter results through a success predicate.
 */
package com.melvabex.common.server;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixtatec.assistant.CollectOperateRequest;
import com.ixtatec.assistant.GiftSendRequest;
import com.ixtatec.assistant.SbActionRequest;
import com.ixtatec.assistant.RewardScoreRequest;
import com.melvabex.common.GlobalApp;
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

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
/**
 * Each call goes through getApi with a string key. The lambda builds the request for that key,
 * then applies Schedulers.io() and then AndroidSchedulers.mainThread().
 */
public class ServerApi extends ApiRepository {

    //论坛大厅关注
    public Observable<BaseResult<FollowIsBean>> subscribeForum(final long fid, final int type) {
        // The fid and type arguments travel together in one SbActionRequest, and the reply is read
        // as a FollowIsBean.
        return getApi("forumForumAppSubscribe", key -> getApiService().fetchFollowStatus(key, fillRequest(new SbActionRequest(fid, type)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    //收藏
    public Observable<BaseResult<Data>> collect(int collectType, String id) {
        // collect and deleteCollection build the same CollectOperateRequest from the same two
        // arguments. They differ only in the service method they call, fetchData here and postData
        // there.
        return getApi("doCollect", key -> getApiService().fetchData(key, fillRequest(new CollectOperateRequest(collectType, id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    //打赏积分
    public Observable<BaseResult<ScoreGoodInfoData>> rewardScore(int count, String id, String touser) {
        return getApi("mucRewardScore", key -> {

            // The chain is kept in a local before it is returned. It behaves the same as the
            // one-expression lambdas in the other methods.
            Observable<BaseResult<ScoreGoodInfoData>> qObservable = getApiService().fetchScoreGoodInfo(key, fillRequest(new RewardScoreRequest(count, id, touser)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            return qObservable;
        });
    }

    public Observable<BaseResult<RespouseDownLoadGame>> fetchDownloadGame(String gamesId) {
        // DownloadInfoRequest and RespouseDownLoadGame are used without an import, so they resolve
        // within this package.
        return getApi("gameGetDownloadInfos", key -> getApiService().fetchDownloadGame(key, fillRequest(new DownloadInfoRequest(gamesId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }


    public Observable<BaseResult<DonateGiftResponse>> giftReward(String gift, int count, String touser, int enterType, String roomId, int roomHot, String operationKey, int scopeType, int scopeCount) {
        // The final GiftSendRequest argument is fixed to false, so callers cannot set it. Every
        // other argument is passed through in the order received.
        return getApi("giftReward", key -> getApiService().fetchDonateGift(key, fillRequest(new GiftSendRequest(gift, count, touser, enterType, roomId, roomHot, operationKey, scopeType, scopeCount, false)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<Data>> deleteCollection(int collectType, String id) {
        return getApi("deleteCollection", key -> getApiService().postData(key, fillRequest(new CollectOperateRequest(collectType, id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 获取任务详情
     */
    public retrofit2.Call<BaseResult<QueryTaskStatusBean>> queryTaskStatus(String scene) {
        // The map has the keys device, caller and, when a token exists, token. receiveAllRewards
        // builds the same map.
        Map<String, Object> args = new HashMap<>();
        args.put("device", ParamMaps.deviceInfoMap(GlobalApp.CONTEXT));
        args.put("caller", ParamMaps.callerInfoMap(GlobalApp.CONTEXT));
        // TextUtils.isEmpty is true for both null and "", so when there is no token the key is
        // left out entirely instead of being sent empty.
        if (!TextUtils.isEmpty(GlobalApp.TOKEN)) {
            args.put("token", GlobalApp.TOKEN);
        }

        // Here scene takes the place of the key that getApi would otherwise supply. No scheduler
        // is applied, so the thread depends on whether the caller uses execute or enqueue.
        return getApiService().queryTaskStatus(scene, args);
    }


    public Observable<BaseResult<QiniuInfo>> fetchQiniuInfo() {
        // A plain BaseRequest carries no endpoint-specific fields, so the body holds only what
        // fillRequest adds.
        return getApi("qiniuToken", key -> getApiService().fetchQiniuInfo(key, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 领取全部奖励
     */
    public retrofit2.Call<BaseResult<CelebrateRewardsBean>> receiveAllRewards(@NonNull String scene) {
        Map<String, Object> args = new HashMap<>();
        args.put("device", ParamMaps.deviceInfoMap(GlobalApp.CONTEXT));
        args.put("caller", ParamMaps.callerInfoMap(GlobalApp.CONTEXT));
        if (!TextUtils.isEmpty(GlobalApp.TOKEN)) {
            args.put("token", GlobalApp.TOKEN);
        }
        // This flag is the only difference from the map that queryTaskStatus builds.
        args.put("receiveAll", true);
        return getApiService().fetchCelebrateRewards(scene, args);
    }

    /**
     * 查询所有未领取的任务
     */
    public Observable<BaseResult<UnFinishTaskResponse>> fetchUnfinishedTasks() {
        // This uses the same no-argument request pattern as fetchQiniuInfo, read as an
        // UnFinishTaskResponse.
        return getApi("forumTaskGetUnreceivedScore", key -> getApiService().fetchUnfinishedTasks(key, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 获取礼物配置
     */
    public Observable<BaseResult<GiftInfoResponse>> getGiftInfo() {
        // The filter comes before observeOn, so the predicate is not run on the main thread. A
        // result that fails it is dropped, and the Observable can then complete without emitting
        // anything.
        return getApi("getConfig", key -> getApiService().fetchGiftInfo(key, fillRequest(new BaseRequest()))
                .filter(ResultPredicates.<GiftInfoResponse>getSuccessPredicate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
    /**
     * 获取大厅配置
     */
    public Observable<BaseResult<Config>> getConfig() {
        // As in getGiftInfo, a subscriber sees either a result that passed the success predicate
        // or no item at all.
        return getApi("getConfig", key -> getApiService().fetchConfig(key, fillRequest(new BaseRequest()))
                .filter(ResultPredicates.<Config>getSuccessPredicate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Reports how long a game ran in the sandbox (SessionTracker).
     */
    public Observable<BaseResult<Data>> reportPlayTime(String gameId, String pkgName, long playTime) {
        // PlayTimeRequest is named by its full package path instead of being imported. playTime is
        // forwarded as the same long, with no unit conversion.
        return getApi("gameReportPlayTime", key -> getApiService().reportPlayTime(key, fillRequest(new com.ixtatec.assistant.PlayTimeRequest(gameId, pkgName, playTime)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}

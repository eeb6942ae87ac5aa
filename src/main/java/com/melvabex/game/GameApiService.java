/*
 * Wraps game backend calls as reactive streams: each public method builds a typed request object,
 * passes it through fillRequest, and hands it to the api client built in GameServiceBase. Most
 * methods go through getApi with a string key and a lambda that receives a string s and passes it
 * as the first api argument. The others pass a caller-supplied string or a fixed path to api
 * directly. Most chains subscribe on the io scheduler and deliver on the Android main thread, and
 * openGame alone returns an unstarted Call instead of an Observable.
 */
package com.melvabex.game;

import android.os.Build;

import com.ixtatec.assistant.PkgVersionRequest;
import com.ixtatec.assistant.ModListRequest;
import com.ixtatec.assistant.ModCheckItem;
import com.ixtatec.assistant.DeveloperModsRequest;
import com.ixtatec.assistant.FeedbackRequest;
import com.ixtatec.assistant.GameIdRequest;
import com.ixtatec.assistant.GameCommentsRequest;
import com.ixtatec.assistant.CommentRequest;
import com.ixtatec.assistant.GameFeedRequest;
import com.ixtatec.assistant.DynamicReportRequest;
import com.ixtatec.assistant.GpIdRequest;
import com.ixtatec.assistant.GpIdDetailRequest;
import com.ixtatec.assistant.GameIdQueryRequest;
import com.ixtatec.assistant.TargetRequest;
import com.ixtatec.assistant.PageRequest3;
import com.ixtatec.assistant.CommentReplyRequest;
import com.ixtatec.assistant.CommentPageRequest;
import com.ixtatec.assistant.PageOnlyRequest;
import com.ixtatec.assistant.GameRequest;
import com.ixtatec.assistant.OpenGameRequest;
import com.ixtatec.assistant.RoomRequest;
import com.ixtatec.assistant.RoomJoinRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.AwardRankingBean;
import com.melvabex.common.server.ResultPredicates;
import com.melvabex.game.bean.AddScoreEntity;
import com.melvabex.game.bean.BackupData;
import com.melvabex.game.bean.CheckPluginResult;
import com.melvabex.game.bean.CommentInfoResponse;
import com.melvabex.game.bean.CommonQuestionPageBean;
import com.melvabex.game.bean.DeveloperGameResponse;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.GameGiftGroupData;
import com.melvabex.game.bean.GamePresentScoreEntity;
import com.melvabex.game.bean.GetCodeData;
import com.melvabex.game.bean.GiftBagData;
import com.melvabex.game.bean.GiftDetail;
import com.melvabex.game.bean.MoreDownloadInfo;
import com.melvabex.game.bean.SendCommentResponse;
import com.melvabex.game.bean.SubCommentInfoResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
/**
 * @group 网络请求接口封装
 */
public class GameApiService extends GameServiceBase {

    /**
     * 获取楼中楼评论
     *
     * @param id       一级评论id
     * @param pageNum  分页
     */
    public Observable<BaseResult<SubCommentInfoResponse>> getSubComments(int id, int pageNum) {
        // The first-level comment id and the page number travel together in one
        // CommentPageRequest. The io/main scheduler pair is applied to the observable the lambda
        // returns.
        return getApi("gameCommentDetail", s -> api.fetchSubComments(s, fillRequest(new CommentPageRequest(id, pageNum))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 获取常见问题类型
     *
     * @param type   问题类型
     * @param gameId 游戏Id
     * @return 问题/常见问题
     */
    public Observable<BaseResult<CommonQuestionPageBean>> getCommonQuestions(int type, String gameId) {
        // type and gameId are sent together in a GameFeedRequest, and type is forwarded without
        // any range check.
        return getApi("forumFeedbackGetCommon", s -> api.fetchQuestions(s, fillRequest(new GameFeedRequest(type, gameId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 礼包码详情
     *
     * @param gpid 礼包id
     * @return 礼包码详情
     */
    public Observable<BaseResult<GiftDetail>> getGiftCodeDetail(long gpid) {
        // gpid stays a long all the way into GpIdDetailRequest, so a large gift id is never
        // narrowed to int.
        return getApi("forumGiftPackageGiftCodeDetail", s -> api.fetchGiftDetail(s, fillRequest(new GpIdDetailRequest(gpid))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 礼包列表
     *
     * @param gameId 游戏id
     * @return 礼包列表
     */
    public Observable<BaseResult<GameGiftGroupData>> getGameGiftPackage(String gameId) {
        // Gift groups are looked up by gameId through getApi, unlike getGiftBags, which passes a
        // package name straight to api.
        return getApi("forumGiftPackageGameGiftPackage", s -> api.fetchGiftGroups(s, fillRequest(new GameIdQueryRequest(gameId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 某个游戏的评论
     *
     * @param gameId  游戏id
     * @param pageNum 页码
     * @return 评论列表
     */
    public Observable<BaseResult<CommentInfoResponse>> getGameComments(String gameId, int pageNum) {
        // pageNum is forwarded as given, with no check for zero or negative values.
        return getApi("gameCommentList", s -> api.fetchComments(s, fillRequest(new GameCommentsRequest(gameId, pageNum))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 评论
     *
     * @param gameId  游戏id
     * @param score   评分
     * @param tagList 标签列表
     * @param comment 评论
     * @return 返回刚添加的评论
     */
    public Observable<BaseResult<SendCommentResponse>> submitScore(String gameId, int score, List<Integer> tagList, String comment) {
        // Build.MODEL, the device model string, is added to every submitted comment alongside
        // score, tags and text. tagList is passed as given, so a null or empty list reaches the
        // request unchanged.
        return getApi("scoreGame", s -> api.sendComment(s, fillRequest(new CommentRequest(gameId, score, tagList, comment, Build.MODEL))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 获取一个礼包码
     *
     * @param gameId 游戏id
     * @param gpid   礼包id
     */
    public Observable<BaseResult<GetCodeData>> fetchCode(String gameId, long gpid) {
        // This skips getApi: gameId itself is the first api argument, while gpid goes into the
        // GpIdRequest body.
        return api.fetchCode(gameId, fillRequest(new GpIdRequest(gpid))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 奖励排行榜
     *
     * @param packageName 游戏包名
     * @param activityKey 挑战活动key
     * @return 奖励排行榜
     */
    public Observable<BaseResult<AwardRankingBean>> getAwardRanking(String packageName, String activityKey) {
        // This also skips getApi and uses packageName as the first api argument; the activity key
        // travels in a RoomRequest.
        return api.fetchRanking(packageName, fillRequest(new RoomRequest(activityKey))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 请求游戏详情
     *
     * @param packageName 游戏packageName
     * @param gameId      游戏id
     */
    public Observable<BaseResult<GameDetailInfo>> getGameDetail(String packageName, String gameId, int type) {
        // type is sent with the package name and game id in one DynamicReportRequest.
        return getApi("gameDetail", s -> api.fetchGameDetail(s, fillRequest(new DynamicReportRequest(packageName, gameId, type))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 提交意见反馈
     */
    public Observable<BaseResult<Data>> submitFeedback(String platform, String content, String contact, int gameId, String packageName) {
        // This goes through the generic postAction call, so only a plain Data result comes back.
        // gameId is an int here, unlike the String game ids elsewhere.
        return getApi("forumFeedbackSubmit", s -> api.postAction(s, fillRequest(new FeedbackRequest(platform, content, contact, gameId, packageName))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 检查本地插件是否可用
     *
     * @param localModList 本地插件列表
     * @return 检查后返回有效插件列表
     */
    public Observable<BaseResult<CheckPluginResult>> checkLocalMods(List<ModCheckItem> localModList) {
        // No schedulers are set, so the request runs where the caller subscribes. Any result that
        // fails the ResultPredicates predicate is dropped, so the stream can complete without
        // emitting anything.
        return getApi("dealUserLocalMod", s -> api.checkPlugin(s, fillRequest(new ModListRequest(localModList))).filter(ResultPredicates.getNonNullSuccessPredicate()));
    }

    /**
     * 上报进入游戏（启动游戏）
     */
    public Call<BaseResult<Data>> openGame(String gameId, String certSf, String manifestMf) {
        // The path is fixed rather than resolved through getApi. The returned Retrofit Call does
        // nothing until the caller executes or enqueues it, and the caller also picks the thread.
        return api.requestStatus("/download_score/open_game", fillRequest(new OpenGameRequest(gameId, certSf, manifestMf)));
    }


    /**
     * 点赞评论
     */
    public Observable<BaseResult<Data>> likeComment(int targetId, int targetIdType) {
        // likeComment and unlikeComment send the same TargetRequest; only the key and the api
        // method (updateAction versus deleteAction) differ.
        return getApi("likeGameComment", s -> api.updateAction(s, fillRequest(new TargetRequest(targetId, targetIdType))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 回复评论
     *
     * @param commentId 评论id
     * @param content   回复的内容
     */
    public Observable<BaseResult<Data>> replyComment(int commentId, String content) {
        // The comment id and reply text go together in a CommentReplyRequest.
        return getApi("replyGameComment", s -> api.reportEvent(s, fillRequest(new CommentReplyRequest(commentId, content))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 游戏更多下载
     *
     * @param gameId 游戏id
     */
    public Observable<BaseResult<MoreDownloadInfo>> getMoreDownloads(String gameId) {
        // Only gameId is sent, wrapped in a GameRequest, under the gameMoreDownload key.
        return getApi("gameMoreDownload", s -> api.fetchMoreDownloads(s, fillRequest(new GameRequest(gameId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 获取礼包列表
     */
    public Observable<BaseResult<GiftBagData>> getGiftBags(String packageName, int page) {
        // packageName is passed directly as the first api argument, and only the page number goes
        // in the body.
        return api.fetchGiftBags(packageName, fillRequest(new PageOnlyRequest(page))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消点赞
     */
    public Observable<BaseResult<Data>> unlikeComment(int targetId, int targetIdType) {
        // This is the counterpart of likeComment, with the same TargetRequest sent through
        // deleteAction.
        return getApi("unlikeGameComment", s -> api.deleteAction(s, fillRequest(new TargetRequest(targetId, targetIdType))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 积分领取
     *
     * @param packageName 包名
     */
    public Observable<BaseResult<AddScoreEntity>> receiveScore(String packageName) {
        // This posts to a fixed path without getApi, and the packageName argument is carried
        // inside a GameIdRequest.
        return api.addScore("/download_score/receive", fillRequest(new GameIdRequest(packageName))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取备份数据
     *
     * @param gameId 游戏Id
     * @param version 游戏版本Code
     */
    public Observable<BaseResult<BackupData>> getBackupData(String gameId, int version) {
        // As in checkLocalMods, no schedulers are applied, so the subscriber decides where the
        // request runs and where results arrive.
        return getApi("gameApiGetBackupKey", s -> api.fetchBackup(s, fillRequest(new PkgVersionRequest(gameId, version))));
    }

    /**
     * 获取开发者游戏接口
     */
    public Observable<BaseResult<DeveloperGameResponse>> fetchDeveloperGame(int developerId, int pageIndex) {
        // developerId and pageIndex are wrapped together in DeveloperModsRequest.
        return getApi("getDeveloperGame", s -> api.fetchDeveloperGames(s, fillRequest(new DeveloperModsRequest(developerId, pageIndex))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * 加入用户房间
     */
    public Observable<BaseResult<Data>> joinUserRoom(String roomKey) {
        // observeOn comes before subscribeOn here, yet the request still subscribes on io and
        // delivers on the main thread, because subscribeOn takes effect wherever it sits in the
        // chain.
        return getApi("userJoinRoom", s -> (api.joinRoom(s, fillRequest(new RoomJoinRequest(roomKey)))).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()));
    }

    /**
     * 用户积分记录
     */
    public Observable<BaseResult<GamePresentScoreEntity>> getPresentScore(String key, int pageIndex) {
        // key is passed directly as the first api argument, and only the page index goes into
        // PageRequest3.
        return api.fetchPresentScore(key, fillRequest(new PageRequest3(pageIndex))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}

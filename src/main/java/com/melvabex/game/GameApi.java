/*
 * Declares the game feature's Retrofit endpoints, each a POST whose JSON body is one request bean
 * and whose address the caller passes in per call. Every method except requestStatus returns an
 * RxJava Observable of BaseResult, and each subscription runs its own HTTP call. requestStatus
 * returns a Call that the caller runs itself.
 */
package com.melvabex.game;

import com.ixtatec.assistant.PkgVersionRequest;
import com.ixtatec.assistant.ModListRequest;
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
import com.ixtatec.assistant.RoomRequest;
import com.ixtatec.assistant.RoomJoinRequest;
import com.ixtatec.assistant.OpenGameRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.AwardRankingBean;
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
import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface GameApi {

    @POST
    Observable<BaseResult<BackupData>> fetchBackup(@Url String url, @Body PkgVersionRequest requestBody);

    @POST
    Observable<BaseResult<CheckPluginResult>> checkPlugin(@Url String url,@Body ModListRequest requestBody);

    @POST
    Observable<BaseResult<DeveloperGameResponse>> fetchDeveloperGames(@Url String url, @Body DeveloperModsRequest requestBody);

    /**
     * postAction, reportEvent, updateAction, joinRoom and deleteAction return the generic Data
     * payload, so callers get only what BaseResult itself carries.
     */
    @POST
    Observable<BaseResult<Data>> postAction(@Url String url, @Body FeedbackRequest requestBody);

    @POST
    Observable<BaseResult<AddScoreEntity>> addScore(@Url String url, @Body GameIdRequest requestBody);

    @POST
    Observable<BaseResult<CommentInfoResponse>> fetchComments(@Url String url, @Body GameCommentsRequest requestBody);

    @POST
    Observable<BaseResult<SendCommentResponse>> sendComment(@Url String url, @Body CommentRequest requestBody);

    @POST
    Observable<BaseResult<CommonQuestionPageBean>> fetchQuestions(@Url String url, @Body GameFeedRequest requestBody);

    @POST
    Observable<BaseResult<GameDetailInfo>> fetchGameDetail(@Url String url, @Body DynamicReportRequest requestBody);

    @POST
    Observable<BaseResult<GetCodeData>> fetchCode(@Url String url, @Body GpIdRequest requestBody);

    @POST
    Observable<BaseResult<GiftDetail>> fetchGiftDetail(@Url String url, @Body GpIdDetailRequest requestBody);

    @POST
    Observable<BaseResult<GameGiftGroupData>> fetchGiftGroups(@Url String url, @Body GameIdQueryRequest requestBody);

    /**
     * updateAction and deleteAction take the same TargetRequest body and result type, so the URL
     * passed in alone decides which one the server runs.
     */
    @POST
    Observable<BaseResult<Data>> updateAction(@Url String url, @Body TargetRequest requestBody);

    /**
     * The body type does not follow the method name here or in several other methods, such as
     * addScore with GameIdRequest. Check the request bean before changing a signature.
     */
    @POST
    Observable<BaseResult<GamePresentScoreEntity>> fetchPresentScore(@Url String url, @Body PageRequest3 requestBody);

    @POST
    Observable<BaseResult<Data>> reportEvent(@Url String url, @Body CommentReplyRequest requestBody);

    @POST
    Observable<BaseResult<SubCommentInfoResponse>> fetchSubComments(@Url String url, @Body CommentPageRequest requestBody);

    @POST
    Observable<BaseResult<GiftBagData>> fetchGiftBags(@Url String url, @Body PageOnlyRequest requestBody);

    @POST
    Observable<BaseResult<MoreDownloadInfo>> fetchMoreDownloads(@Url String url, @Body GameRequest requestBody);

    /**
     * A Retrofit Call runs once, through execute() off the main thread or through enqueue(). A
     * fresh Call is needed for each retry.
     */
    @POST
    Call<BaseResult<Data>> requestStatus(@Url String url, @Body OpenGameRequest requestBody);

    @POST
    Observable<BaseResult<AwardRankingBean>> fetchRanking(@Url String url, @Body RoomRequest requestBody);

    @POST
    Observable<BaseResult<Data>> joinRoom(@Url String url ,@Body RoomJoinRequest requestBody);

    @POST
    Observable<BaseResult<Data>> deleteAction(@Url String url,@Body TargetRequest requestBody);
}

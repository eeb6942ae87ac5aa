package com.melvabex.game;

import com.ixtatec.assistant.afj;
import com.ixtatec.assistant.afx;
import com.ixtatec.assistant.agg;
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
import com.ixtatec.assistant.StatusRequest;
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

import io.reactivex.q;
import retrofit2.b;

public interface GameApi {

    @afx
    q<BaseResult<BackupData>> fetchBackup(@agg String url, @afj PkgVersionRequest requestBody);

    @afx
    q<BaseResult<CheckPluginResult>> checkPlugin(@agg String url,@afj ModListRequest requestBody);

    @afx
    q<BaseResult<DeveloperGameResponse>> fetchDeveloperGames(@agg String url, @afj DeveloperModsRequest requestBody);

    @afx
    q<BaseResult<Data>> postAction(@agg String url, @afj FeedbackRequest requestBody);

    @afx
    q<BaseResult<AddScoreEntity>> addScore(@agg String url, @afj GameIdRequest requestBody);

    @afx
    q<BaseResult<CommentInfoResponse>> fetchComments(@agg String url, @afj GameCommentsRequest requestBody);

    @afx
    q<BaseResult<SendCommentResponse>> sendComment(@agg String url, @afj CommentRequest requestBody);

    @afx
    q<BaseResult<CommonQuestionPageBean>> fetchQuestions(@agg String url, @afj GameFeedRequest requestBody);

    @afx
    q<BaseResult<GameDetailInfo>> fetchGameDetail(@agg String url, @afj DynamicReportRequest requestBody);

    @afx
    q<BaseResult<GetCodeData>> fetchCode(@agg String url, @afj GpIdRequest requestBody);

    @afx
    q<BaseResult<GiftDetail>> fetchGiftDetail(@agg String url, @afj GpIdDetailRequest requestBody);

    @afx
    q<BaseResult<GameGiftGroupData>> fetchGiftGroups(@agg String url, @afj GameIdQueryRequest requestBody);

    @afx
    q<BaseResult<Data>> updateAction(@agg String url, @afj TargetRequest requestBody);

    @afx
    q<BaseResult<GamePresentScoreEntity>> fetchPresentScore(@agg String url, @afj PageRequest3 requestBody);

    @afx
    q<BaseResult<Data>> reportEvent(@agg String url, @afj CommentReplyRequest requestBody);

    @afx
    q<BaseResult<SubCommentInfoResponse>> fetchSubComments(@agg String url, @afj CommentPageRequest requestBody);

    @afx
    q<BaseResult<GiftBagData>> fetchGiftBags(@agg String url, @afj PageOnlyRequest requestBody);

    @afx
    q<BaseResult<MoreDownloadInfo>> fetchMoreDownloads(@agg String url, @afj GameRequest requestBody);

    @afx
    b<BaseResult<Data>> requestStatus(@agg String url, @afj StatusRequest requestBody);

    @afx
    q<BaseResult<AwardRankingBean>> fetchRanking(@agg String url, @afj RoomRequest requestBody);

    @afx
    q<BaseResult<Data>> submitFeedback(@agg String url ,@afj RoomJoinRequest requestBody);

    @afx
    q<BaseResult<Data>> deleteAction(@agg String url,@afj TargetRequest requestBody);
}

package com.melvabex.chat;

import com.ixtatec.assistant.BatchJidsRequest;
import com.ixtatec.assistant.ChannelForbidRequest;
import com.ixtatec.assistant.DiamondGiftRequest;
import com.ixtatec.assistant.GamePackageNamesRequest;
import com.ixtatec.assistant.GiftSendRequest;
import com.ixtatec.assistant.JidRequest;
import com.ixtatec.assistant.MaskRequest;
import com.ixtatec.assistant.NotificationRequest;
import com.ixtatec.assistant.RoomDetailRequest;
import com.ixtatec.assistant.RoomIdRequest;
import com.ixtatec.assistant.RoomInfoRequest;
import com.ixtatec.assistant.RoomKeyValueRequest;
import com.ixtatec.assistant.RoomOperationRequest;
import com.ixtatec.assistant.RoomQueryRequest;
import com.ixtatec.assistant.RoomToJidsRequest;
import com.ixtatec.assistant.ScoreRequest;
import com.ixtatec.assistant.TopicPostRequest;
import com.ixtatec.assistant.TransactionInfoRequest;
import com.ixtatec.assistant.TransactionRequest;
import com.ixtatec.assistant.DiamondReceiveRequest;
import com.melvabex.chat.bean.DonationDiamondReturnInfo;
import com.melvabex.chat.bean.DynamicSummaryResponse;
import com.melvabex.chat.bean.GiftReceiveResponse;
import com.melvabex.chat.bean.GroupConfigResponse;
import com.melvabex.chat.bean.GroupFansBean;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.chat.bean.GroupRoomInfosResponse;
import com.melvabex.chat.bean.NotifyUnreadInfo;
import com.melvabex.chat.bean.ReceiveGiftResult;
import com.melvabex.chat.bean.RecommondUserInfo;
import com.melvabex.chat.bean.SearchResultInfo;
import com.melvabex.chat.bean.UserInforBean;
import com.melvabex.chat.bean.UserSortInfo;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.bean.UserMessage;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.server.BaseRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit interface of the chat backend calls: one POST per request body type, the reply type
 * chosen by the body.
 */
public interface ChatRequestService {
    @POST
    Observable<BaseResult<RecommondUserInfo>> request(@Url String url, @Body BaseRequest body);

    @POST
    Observable<BaseResult<NotifyUnreadInfo>> requestNewestNotify(@Url String url, @Body BaseRequest body);

    @POST
    Observable<BaseResult<GroupRoomInfosResponse>> requestUserRooms(@Url String url, @Body BaseRequest body);

    @POST
    Observable<BaseResult<UserMessage>> request(@Url String url, @Body NotificationRequest body);

    @POST
    Observable<BaseResult<GroupMemberBean>> request(@Url String url, @Body RoomIdRequest body);

    @POST
    Observable<BaseResult<GroupFansBean>> request(@Url String url, @Body RoomInfoRequest body);

    @POST
    Observable<BaseResult<DonateGiftResponse>> request(@Url String url, @Body GiftSendRequest body);

    @POST
    Observable<BaseResult<ReceiveGiftResult>> request(@Url String url, @Body TransactionInfoRequest body);

    @POST
    Observable<BaseResult<GroupRoomInfosResponse>> request(@Url String url, @Body GamePackageNamesRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body DiamondReceiveRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body ChannelForbidRequest body);

    @POST
    Observable<BaseResult<UserInforBean>> request(@Url String url, @Body BatchJidsRequest body);

    @POST
    Observable<BaseResult<GroupConfigResponse>> request(@Url String url, @Body RoomQueryRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body RoomKeyValueRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body MaskRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body TopicPostRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body RoomToJidsRequest body);

    @POST
    Observable<BaseResult<UserSortInfo>> request(@Url String url, @Body JidRequest body);

    @POST
    Observable<BaseResult<Data>> request(@Url String url, @Body RoomOperationRequest body);

    @POST
    Observable<BaseResult<UserSortInfo>> request(@Url String url, @Body ScoreRequest body);

    @POST
    Observable<BaseResult<DonationDiamondReturnInfo>> request(@Url String url, @Body DiamondGiftRequest body);

    @POST
    Observable<BaseResult<GiftReceiveResponse>> request(@Url String url, @Body TransactionRequest body);

    @POST
    Observable<BaseResult<SearchResultInfo>> request(@Url String url, @Body EsUserInfoRequest body);

    @POST
    Observable<BaseResult<DynamicSummaryResponse>> request(@Url String url, @Body RoomDetailRequest body);
}

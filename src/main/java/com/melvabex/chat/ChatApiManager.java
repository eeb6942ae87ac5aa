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
import com.melvabex.common.ApiHolder;
import com.melvabex.common.server.RetrofitClient;
import com.melvabex.service.chat.MessageBtnClickListener;

import android.widget.TextView;

import io.reactivex.Observable;

/**
 * The chat side of the backend: the ChatApi instance, the POST of each chat request (the reply
 * type follows the body type, see ChatRequestService), the unread badge of the host tab and the
 * "mark all read" listener.
 */
public class ChatApiManager {

    private static final ChatApiManager instance = new ChatApiManager();
    private static ChatRequestService service;
    private static String serviceBaseUrl;

    private final ChatApi chatApi = new ChatApi();
    private TextView unreadBadgeView;
    private MessageBtnClickListener messageBtnClickListener;

    public static ChatApiManager getInstance() {
        return instance;
    }

    private static synchronized ChatRequestService service() {
        String baseUrl = ApiHolder.getInstance().getRepository().getBaseUrl();
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            service = RetrofitClient.create(baseUrl).createService(ChatRequestService.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    public ChatApi getApi() {
        return chatApi;
    }

    public ChatApi getChatApi() {
        return chatApi;
    }

    public ChatApi getApiService() {
        return chatApi;
    }

    /** The badge of the chat tab; the host sets it, the message centre updates it. */
    public TextView getUnreadBadgeView() {
        return unreadBadgeView;
    }

    public void setUnreadBadgeView(TextView unreadBadgeView) {
        this.unreadBadgeView = unreadBadgeView;
    }

    public MessageBtnClickListener getMessageBtnClickListener() {
        return messageBtnClickListener;
    }

    public void setMessageBtnClickListener(MessageBtnClickListener listener) {
        this.messageBtnClickListener = listener;
    }

    public static Observable<BaseResult<RecommondUserInfo>> request(String url, BaseRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<NotifyUnreadInfo>> requestNewestNotify(String url, BaseRequest body) {
        return service().requestNewestNotify(url, body);
    }

    public static Observable<BaseResult<GroupRoomInfosResponse>> requestUserRooms(String url, BaseRequest body) {
        return service().requestUserRooms(url, body);
    }

    public static Observable<BaseResult<UserMessage>> request(String url, NotificationRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<GroupMemberBean>> request(String url, RoomIdRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<GroupFansBean>> request(String url, RoomInfoRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<DonateGiftResponse>> request(String url, GiftSendRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<ReceiveGiftResult>> request(String url, TransactionInfoRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<GroupRoomInfosResponse>> request(String url, GamePackageNamesRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, DiamondReceiveRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, ChannelForbidRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<UserInforBean>> request(String url, BatchJidsRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<GroupConfigResponse>> request(String url, RoomQueryRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, RoomKeyValueRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, MaskRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, TopicPostRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, RoomToJidsRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<UserSortInfo>> request(String url, JidRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<Data>> request(String url, RoomOperationRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<UserSortInfo>> request(String url, ScoreRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<DonationDiamondReturnInfo>> request(String url, DiamondGiftRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<GiftReceiveResponse>> request(String url, TransactionRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<SearchResultInfo>> request(String url, EsUserInfoRequest body) {
        return service().request(url, body);
    }

    public static Observable<BaseResult<DynamicSummaryResponse>> request(String url, RoomDetailRequest body) {
        return service().request(url, body);
    }
}

/*
 * Wraps chat and forum server operations as RxJava Observables, one method per remote operation.
 * Each method gives getApi an operation name and a lambda. The lambda wraps the method's arguments
 * in a request object, passes it through fillRequest, and sends it via ChatApiManager.request, or
 * requestNewestNotify or requestUserRooms in two cases. Every chain except getUserRooms subscribes
 * on Schedulers.io() and observes on the Android main thread. Three chains also drop results
 * through a ResultPredicates filter. The class declares no fields, so each call builds a fresh
 * request and chain.
 */
package com.melvabex.chat;

import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.ixtatec.assistant.BatchJidsRequest;
import com.ixtatec.assistant.DiamondGiftRequest;
import com.ixtatec.assistant.ScoreRequest;
import com.ixtatec.assistant.ChannelForbidRequest;
import com.ixtatec.assistant.RoomIdRequest;
import com.ixtatec.assistant.RoomInfoRequest;
import com.ixtatec.assistant.TransactionRequest;
import com.ixtatec.assistant.RoomQueryRequest;
import com.ixtatec.assistant.RoomDetailRequest;
import com.ixtatec.assistant.RoomToJidsRequest;
import com.ixtatec.assistant.GamePackageNamesRequest;
import com.ixtatec.assistant.NotificationRequest;
import com.ixtatec.assistant.DiamondReceiveRequest;
import com.ixtatec.assistant.TransactionInfoRequest;
import com.ixtatec.assistant.TopicPostRequest;
import com.ixtatec.assistant.RoomKeyValueRequest;
import com.ixtatec.assistant.MaskRequest;
import com.ixtatec.assistant.RoomOperationRequest;
import com.ixtatec.assistant.JidRequest;
import com.ixtatec.assistant.GiftSendRequest;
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
import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.ResultPredicates;

import io.reactivex.Observable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class ChatApi extends ApiProxy {

    /**
     * 获取推荐的用户
     *
     * @return RecommondUserInfo
     */
    public Observable<BaseResult<RecommondUserInfo>> getRecommendUsers() {
        // The recommendation call takes no arguments of its own, so only a plain BaseRequest
        // passed through fillRequest is sent.
        return getApi(
                "forumForumAppChatUserGetRecommend",
                apiName -> {
                    // Almost every chain here ends with Schedulers.io() and then
                    // AndroidSchedulers.mainThread(); keep this pair, in this order, when adding a
                    // method on this pattern.
                    return ChatApiManager
                            .request(apiName, fillRequest(new BaseRequest()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取最新的未读通知信息
     *
     * @return NotifyUnreadInfo
     */
    public Observable<BaseResult<NotifyUnreadInfo>> getNewestNotify() {
        // Takes no parameters and sends a plain BaseRequest, the same shape as getRecommendUsers;
        // only the manager call that delivers it differs.
        return getApi(
                "getUserNewestNotify",
                apiName -> {
                    // Goes through ChatApiManager.requestNewestNotify instead of the generic
                    // request. This is one of two calls in this class that do so.
                    return ChatApiManager
                            .requestNewestNotify(apiName, fillRequest(new BaseRequest()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取通知
     *
     * @param userId
     * @param page
     * @param count
     * @return UserMessage
     */
    public Observable<BaseResult<UserMessage>> getNotifications(int userId, int page, int count) {
        // userId, page and count go into NotificationRequest in that order, unchanged and
        // unchecked, so values such as a zero or negative page reach the server as given.
        return getApi(
                "getNotification",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new NotificationRequest(userId, page, count)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取群成员信息
     *
     * @param jid
     * @return GroupMemberBean
     */
    public Observable<BaseResult<GroupMemberBean>> getRoomMembers(String jid) {
        // The room jid is wrapped in RoomIdRequest here, while getShareFans wraps the same kind of
        // jid in RoomInfoRequest; each operation keeps its own wrapper class.
        return getApi(
                "mucGetRoomMember",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomIdRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取群分享粉丝
     *
     * @param jid
     * @return GroupFansBean
     */
    public Observable<BaseResult<GroupFansBean>> getShareFans(String jid) {
        // Sends the room jid in a RoomInfoRequest and returns the room's share-fans list as
        // GroupFansBean.
        return getApi(
                "mucShareFans",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomInfoRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 送礼物打赏
     *
     * @return DonateGiftResponse
     */
    public Observable<BaseResult<DonateGiftResponse>> rewardGift(String giftId, int giftCount, String toJid,
                                                        int operateType, String roomId,
                                                        int toPersonCount, String commodityId, int dynamicId,
                                                        int useGroupScore, boolean isFreeGiftFlage) {
        // All ten arguments are forwarded positionally to GiftSendRequest, so their order here
        // must match that constructor. Several neighbours share a type (String, int), so swapping
        // two of them would still compile.
        return getApi(
                "giftReward",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(
                                    new GiftSendRequest(giftId, giftCount, toJid, operateType, roomId, toPersonCount, commodityId, dynamicId, useGroupScore, isFreeGiftFlage)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }


    /**
     * 领取礼物
     *
     * @param transactionId 交易id
     * @return ReceiveGiftResult
     */
    public Observable<BaseResult<ReceiveGiftResult>> receiveGift(String transactionId) {
        // The transaction id is wrapped in TransactionInfoRequest; getGiftReceiveRecord wraps its
        // id in TransactionRequest instead.
        return getApi(
                "receiveGift",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new TransactionInfoRequest(transactionId)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }


    /**
     * 上传游戏包信息
     *
     * @param proxyPackageName
     * @return GroupRoomInfosResponse
     */
    public Observable<BaseResult<GroupRoomInfosResponse>> uploadGamePackages(List<PackageInfo> proxyPackageName) {
        return getApi(
                "mucUploadGamePkg",
                apiName -> {
                    // The whole PackageInfo list goes into one GamePackageNamesRequest. A result
                    // rejected by getSuccessPredicate is dropped by filter, so the subscriber then
                    // sees onComplete with no onNext. subscribeOn still moves the whole upstream,
                    // including the request, onto io.
                    return ChatApiManager
                            .request(apiName, fillRequest(new GamePackageNamesRequest(proxyPackageName)))
                            .filter(ResultPredicates.getSuccessPredicate())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );

    }

    /**
     * 领取钻石打赏
     */
    public Observable<BaseResult<Data>> receiveDiamond(String jid) {
        // Only the jid is sent, inside DiamondReceiveRequest, and the answer is the generic Data
        // type.
        return getApi(
                "forumChatDiamondUserReceive",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new DiamondReceiveRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }




    /**
     * 群组禁言等管理
     *
     * @param targetUid 操作群成员
     * @return Data
     */
    public Observable<BaseResult<Data>> forbidVoice(String jid, String targetUid, int operation, int timeLimit) {
        return getApi(
                "mucForbidVoice",
                apiName -> {
                    // jid, targetUid, operation and timeLimit pass unchanged into
                    // ChannelForbidRequest, with no range check on operation or timeLimit.
                    return ChatApiManager
                            .request(apiName, fillRequest(new ChannelForbidRequest(jid, targetUid, operation, timeLimit)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取群列表
     *
     * @return GroupRoomInfosResponse
     */
    public Observable<BaseResult<GroupRoomInfosResponse>> getUserRooms() {
        return getApi(
                "mucGetUserRooms",
                apiName -> {
                    // Unlike every other method here, this chain sets no subscribeOn or observeOn,
                    // so its threading is left to requestUserRooms and to the subscriber. A result
                    // rejected by getSuccessPredicate is dropped, leaving completion without an
                    // item.
                    return ChatApiManager
                            .requestUserRooms(apiName, fillRequest(new BaseRequest()))
                            .filter(ResultPredicates.getSuccessPredicate());

                }
        );

    }

    /**
     * 获取账号信息(批量)
     *
     * @param jid 角色列表
     * @return UserInforBean
     */
    public Observable<BaseResult<UserInforBean>> getUserInfos(List<String> jid) {
        return getApi(
                "forumChatUserGetInfo",
                apiName -> {
                    // The whole list travels in one BatchJidsRequest, so N accounts cost one round
                    // trip. The list is neither split nor de-duplicated here.
                    return ChatApiManager
                            .request(apiName, fillRequest(new BatchJidsRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 获取群组配置
     *
     * @param id 群id
     * @return GroupConfigResponse
     */
    public Observable<BaseResult<GroupConfigResponse>> getRoomConfig(String id) {
        return getApi(
                "mucGetRoomConfig",
                apiName -> {
                    // This chain filters with getNonNullSuccessPredicate, unlike the two chains
                    // that use getSuccessPredicate. A rejected result is dropped, so a subscriber
                    // can get onComplete without ever receiving a config.
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomQueryRequest(id)))
                            .filter(ResultPredicates.getNonNullSuccessPredicate())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 修改群配置
     *
     * @return Data
     */
    public Observable<BaseResult<Data>> setRoomConfig(String jid, String key, String v) {

        return getApi("mucSetRoomConfig",
                apiName -> {
                    // Each call carries exactly one key/value pair in RoomKeyValueRequest, so
                    // changing several settings takes several calls.
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomKeyValueRequest(jid, key, v)))
                            .subscribeOn(Schedulers.io())

                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * Sends jid, targetUid and mask in a MaskRequest to mucSetMask. mask is forwarded as given
     * with no range check, and the reply is the generic Data type.
     */
    public Observable<BaseResult<Data>> setMask(String jid, String targetUid, int mask) {
        return getApi(
                "mucSetMask",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new MaskRequest(jid, targetUid, mask)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 发帖
     *
     * @param parent     帖子id
     * @param gameId     游戏id
     * @param postUserId 帖子拥有者id
     * @param content    内容
     * @param isPhoto    是否带图片
     * @return Data
     */
    public Observable<BaseResult<Data>> newPost(long parent, String gameId, long postUserId, String content, boolean isPhoto) {

        return getApi(
                "forumForumAppNewPost",
                apiName -> {
                    // The five arguments go positionally into TopicPostRequest. parent and
                    // postUserId are both long, so swapping them would compile.
                    return ChatApiManager
                            .request(apiName, fillRequest(new TopicPostRequest(parent, gameId, postUserId, content, isPhoto)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 邀请玩家进入频道
     *
     * @param jid  群id
     * @param eids 被邀请的成员
     * @return Data
     */
    public Observable<BaseResult<Data>> sendInvite(String jid, List<String> eids) {
        return getApi(
                "mucSendInvite",
                apiName -> {
                    // Every listed eid is invited to room jid through a single RoomToJidsRequest
                    // rather than one request per invitee.
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomToJidsRequest(jid, eids)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 获取用户排行
     *
     * @param jid 角色号
     * @return UserSortInfo
     */
    public Observable<BaseResult<UserSortInfo>> getUserSort(String jid) {
        return getApi(
                "forumChatSortGetUserSort",
                apiName -> {
                    // Sends only the jid, in a JidRequest. jumpRewardSort returns the same
                    // UserSortInfo type but also carries a score.
                    return ChatApiManager
                            .request(apiName, fillRequest(new JidRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );

    }


    /**
     * 记录临时访客
     *
     * @param jid  群id
     * @param type 操作码
     * @return Data
     */
    public Observable<BaseResult<Data>> recordTempVisitor(String jid, int type) {
        return getApi(
                "tempVisitor",
                apiName -> {
                    // The room jid and the operation code type go together in
                    // RoomOperationRequest, with type forwarded unchecked.
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomOperationRequest(jid, type)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 快速跳转排行榜
     *
     * @param jid   角色号
     * @param score 分数
     * @return UserSortInfo
     */
    public Observable<BaseResult<UserSortInfo>> jumpRewardSort(String jid, int score) {
        return getApi(
                "forumChatSortRewardJumpSort",
                apiName -> {
                    // jid and score are sent together in ScoreRequest, and score is not validated
                    // on this side.
                    return ChatApiManager
                            .request(apiName, fillRequest(new ScoreRequest(jid, score)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 钻石打赏
     *
     * @param eid 接收者的角色号
     * @param num 钻石数量
     * @return DonationDiamondReturnInfo
     */
    public Observable<BaseResult<DonationDiamondReturnInfo>> rewardDiamond(String eid, int num) {
        return getApi(
                "forumChatDiamondUserReward",
                apiName -> {
                    // eid and num go into DiamondGiftRequest as given, so a zero or negative num
                    // is not rejected before sending.
                    return ChatApiManager
                            .request(apiName, fillRequest(new DiamondGiftRequest(eid, num)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );

    }


    /**
     * 获取收礼记录
     *
     * @param jid 流水id
     * @return GiftReceiveResponse
     */
    public Observable<BaseResult<GiftReceiveResponse>> getGiftReceiveRecord(@NonNull String jid) {
        // @NonNull marks jid here. The Javadoc describes it as a transaction (流水) id, and it is
        // wrapped in a TransactionRequest rather than a JidRequest.
        return getApi(
                "receiveGiftRecord",
                apiName -> {
                    return ChatApiManager
                            .request(apiName, fillRequest(new TransactionRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );
    }


    /**
     * 搜索用户
     *
     * @param keyword 关键字
     * @return SearchResultInfo
     */
    public Observable<BaseResult<SearchResultInfo>> searchUsers(String keyword) {
        return getApi(
                "forumForumAppChatEsUserGetInfo",
                apiName -> {
                    // The keyword is sent exactly as passed, without trimming or an empty check,
                    // so callers that want to skip blank searches must check before calling.
                    return ChatApiManager
                            .request(apiName, fillRequest(new EsUserInfoRequest(keyword)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );

    }


    /**
     * 获取房间动态
     *
     * @param jid 群id
     * @return DynamicSummaryResponse
     */
    public Observable<BaseResult<DynamicSummaryResponse>> getRoomDynamic(String jid) {
        return getApi(
                "getRoomXSDynamic",
                apiName -> {
                    // The room jid is wrapped in RoomDetailRequest, and the room's dynamics come
                    // back as DynamicSummaryResponse.
                    return ChatApiManager
                            .request(apiName, fillRequest(new RoomDetailRequest(jid)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
        );

    }
}

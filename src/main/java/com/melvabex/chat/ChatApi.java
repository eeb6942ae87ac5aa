package com.melvabex.chat;

import android.content.pm.PackageInfo;

import com.ixtatec.assistant.UiSchedulers;
import com.ixtatec.assistant.WorkSchedulers;
import com.ixtatec.assistant.ParamCheck;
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
import com.ixtatec.assistant.TransactionRequest2;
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
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.ResultPredicates;

import io.reactivex.Observable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
/**
 * Every method here follows one pattern. It passes a server API name string to buildRx, plus a
 * lambda that gets the same name back as apiName, builds the request body and returns the chain.
 * The request class and the BaseResult type must match what that named call sends and returns.
 */
public class ChatApi extends BaseChatApi {

    /**
     * 获取推荐的用户
     *
     * @return RecommondUserInfo
     */
    public Observable<BaseResult<RecommondUserInfo>> getRecommendUsers() {
        // Sends a bare BaseRequest with no extra fields, so only what buildRequestBody adds goes
        // out.
        return buildRx(
                "forumForumAppChatUserGetRecommend",
                apiName -> {
                    // Almost every chain here ends with Schedulers.io() and then
                    // AndroidSchedulers.mainThread(); keep this pair, in this order, when adding a
                    // method on this pattern.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new BaseRequest()))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取最新的未读通知信息
     *
     * @return NotifyUnreadInfo
     */
    public Observable<BaseResult<NotifyUnreadInfo>> getNewestNotify() {
        return buildRx(
                "getUserNewestNotify",
                apiName -> {
                    // Goes through ChatManager2.requestNewestNotify instead of the generic
                    // request. This is one of two calls in this class that do so.
                    return ChatManager2
                            .requestNewestNotify(apiName, buildRequestBody(new BaseRequest()))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        return buildRx(
                "getNotification",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new NotificationRequest(userId, page, count)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        return buildRx(
                "mucGetRoomMember",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomIdRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        return buildRx(
                "mucShareFans",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomInfoRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        // The ten arguments are forwarded by position to GiftSendRequest in the order declared
        // here. Several share a type (int or String), so a swapped pair would still compile;
        // change both lists together.
        return buildRx(
                "giftReward",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(
                                    new GiftSendRequest(giftId, giftCount, toJid, operateType, roomId, toPersonCount, commodityId, dynamicId, useGroupScore, isFreeGiftFlage)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        return buildRx(
                "receiveGift",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new TransactionInfoRequest(transactionId)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        return buildRx(
                "mucUploadGamePkg",
                apiName -> {
                    // One of two calls that chain a ResultPredicates predicate, placed before the
                    // scheduler steps; getRoomConfig uses the non-null variant instead.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new GamePackageNamesRequest(proxyPackageName)))
                            .a(ResultPredicates.getSuccessPredicate())
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
                }
        );

    }

    /**
     * 领取钻石打赏
     */
    public Observable<BaseResult<Data>> receiveDiamond(String jid) {
        return buildRx(
                "forumChatDiamondUserReceive",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new TransactionRequest2(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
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
        // operation and timeLimit are sent unchanged in ChannelForbidRequest; no range check is
        // made here, so any value the caller passes is sent.
        return buildRx(
                "mucForbidVoice",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new ChannelForbidRequest(jid, targetUid, operation, timeLimit)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 获取群列表
     *
     * @return GroupRoomInfosResponse
     */
    public Observable<BaseResult<GroupRoomInfosResponse>> getUserRooms() {
        return buildRx(
                "mucGetUserRooms",
                apiName -> {
                    // Unlike every other method here, no WorkSchedulers or UiSchedulers step is
                    // chained after the predicate, and the call goes through requestUserRooms. Any
                    // thread choice for this result has to come from the caller.
                    return ChatManager2
                            .requestUserRooms(apiName, buildRequestBody(new BaseRequest()))
                            .a(ResultPredicates.getSuccessPredicate());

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
        return buildRx(
                "forumChatUserGetInfo",
                apiName -> {
                    // The whole jid list goes out in a single BatchJidsRequest; this method does
                    // not check it for null, empty or duplicate entries.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new BatchJidsRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "mucGetRoomConfig",
                apiName -> {
                    // Uses getNonNullSuccessPredicate, the other of the two predicates chained in
                    // this class.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomQueryRequest(id)))
                            .a(ResultPredicates.getNonNullSuccessPredicate())
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());
                }
        );
    }

    /**
     * 修改群配置
     *
     * @return Data
     */
    public Observable<BaseResult<Data>> setRoomConfig(String jid, String key, String v) {

        return buildRx("mucSetRoomConfig",
                apiName -> {
                    // key and v are sent as plain strings in RoomKeyValueRequest, so this one call
                    // covers any config key the server accepts under mucSetRoomConfig.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomKeyValueRequest(jid, key, v)))
                            .b(Schedulers.io())

                            .a(AndroidSchedulers.mainThread());

                }
        );
    }


    public Observable<BaseResult<Data>> setMask(String jid, String targetUid, int mask) {
        return buildRx(
                "mucSetMask",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new MaskRequest(jid, targetUid, mask)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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

        return buildRx(
                "forumForumAppNewPost",
                apiName -> {
                    // All five arguments go into TopicPostRequest unchanged, including isPhoto,
                    // which is sent as given whether or not content references an image.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new TopicPostRequest(parent, gameId, postUserId, content, isPhoto)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "mucSendInvite",
                apiName -> {
                    // The room jid and the full eids list go in one RoomToJidsRequest; an empty
                    // list is sent as is.
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomToJidsRequest(jid, eids)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "forumChatSortGetUserSort",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new JidRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "tempVisitor",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomOperationRequest(jid, type)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "forumChatSortRewardJumpSort",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new ScoreRequest(jid, score)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "forumChatDiamondUserReward",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new DiamondGiftRequest(eid, num)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

                }
        );

    }


    /**
     * 获取收礼记录
     *
     * @param jid 流水id
     * @return GiftReceiveResponse
     */
    public Observable<BaseResult<GiftReceiveResponse>> getGiftReceiveRecord(@ParamCheck String jid) {
        // @ParamCheck marks jid here. The Javadoc describes it as a transaction (流水) id, and it is
        // wrapped in a TransactionRequest rather than a JidRequest.
        return buildRx(
                "receiveGiftRecord",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new TransactionRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "forumForumAppChatEsUserGetInfo",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new EsUserInfoRequest(keyword)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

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
        return buildRx(
                "getRoomXSDynamic",
                apiName -> {
                    return ChatManager2
                            .request(apiName, buildRequestBody(new RoomDetailRequest(jid)))
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread());

                }
        );

    }
}

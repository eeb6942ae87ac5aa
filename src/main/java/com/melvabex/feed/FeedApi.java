/*
 * Declares the Retrofit service behind the feed calls. Every method is a POST whose full address
 * is supplied at call time through @Url, and the request object is sent as the body by whatever
 * converter the Retrofit instance uses. Each method returns an RxJava Observable of a BaseResult
 * wrapping the response bean. Retrofit's Observables are cold, so nothing is sent until one is
 * subscribed, and each new subscription sends the request again.
 */
package com.melvabex.feed;

import com.ixtatec.assistant.CommentListRequest;
import com.ixtatec.assistant.DynamicOperateRequest;
import com.ixtatec.assistant.DynamicOrPostIdRequest;
import com.ixtatec.assistant.DynamicIdRequest;
import com.ixtatec.assistant.DynamicPageRequest;
import com.ixtatec.assistant.FeedListRequest;
import com.ixtatec.assistant.PageRequest2;
import com.ixtatec.assistant.PostDynamicCommentRequest;
import com.ixtatec.assistant.PostPageRequest;
import com.ixtatec.assistant.PostPublishRequest;
import retrofit2.http.POST;
import com.ixtatec.assistant.RoomDynamicListRequest;
import com.ixtatec.assistant.SearchRequest;
import com.ixtatec.assistant.UserPageRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.feed.bean.CommentInfoResponse;
import com.melvabex.feed.bean.DynamicGiftInfoResponse;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.game.bean.GiftBagData;
import com.melvabex.chat.bean.GroupRoomInfosResponse;
import com.melvabex.feed.bean.SearchGameListResponse;
import com.melvabex.feed.bean.SubCommentInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Url;
public interface FeedApi {

    /**
     * 房间动态列表
     */
    @POST
    Observable<BaseResult<FollowBean>> getRoomDynamicList(@Url String uri, @Body RoomDynamicListRequest body);

    /**
     * 用户动态列表
     */
    @POST
    Observable<BaseResult<FollowBean>> getUserDynamicList(@Url String uri, @Body UserPageRequest body);

    /**
     * 关注动态列表
     */
    @POST
    Observable<BaseResult<FollowBean>> getFollowingsDynamic(@Url String uri, @Body FeedListRequest body);

    /**
     * 发布动态
     */
    @POST
    Observable<BaseResult<Data>> postDynamic(@Url String uri, @Body PostPublishRequest body);

    /**
     * Comment list of a dynamic. DynamicFeedApi filters its results for success before delivering
     * them.
     */
    @POST
    Observable<BaseResult<CommentInfoResponse>> getCommentList(@Url String uri, @Body CommentListRequest body);


    /**
     * 动态礼物列表
     */
    @POST
    Observable<BaseResult<DynamicGiftInfoResponse>> getDynamicGiftList(@Url String uri, @Body DynamicPageRequest body);

    /**
     * 点赞评论
     */
    @POST
    Observable<BaseResult<Data>> likeDynamicComment(@Url String uri, @Body DynamicOrPostIdRequest body);

    /**
     * 取消点赞
     */
    @POST
    Observable<BaseResult<Data>> unlikeDynamicComment(@Url String uri, @Body DynamicOrPostIdRequest body);

    /**
     * 发评论
     */
    @POST
    Observable<BaseResult<Data>> postDynamicComment(@Url String uri, @Body PostDynamicCommentRequest body);


    /**
     * Game search, with a SearchRequest body and a SearchGameListResponse result.
     */
    @POST
    Observable<BaseResult<SearchGameListResponse>> searchGame(@Url String uri, @Body SearchRequest body);


    /**
     * 获取跟贴列表
     */
    @POST
    public Observable<BaseResult<SubCommentInfoResponse>> getPostCommentList(@Url String uri, @Body PostPageRequest body);

    /**
     * 添加精华帖子
     */
    @POST
    public Observable<BaseResult<Data>> addEssence(@Url String uri, @Body DynamicOperateRequest body);

    /**
     * 群聊房间列表
     */
    @POST
    public Observable<BaseResult<GroupRoomInfosResponse>> getUserGroupRooms(@Url String uri, @Body BaseRequest body);

    @POST
    public Observable<BaseResult<GiftBagData>> getGiftBag(@Url String uri, @Body PageRequest2 body);

    /**
     * 帖子详情
     */
    @POST
    public Observable<BaseResult<FeedDetailResponse>> getDynamicDetail(@Url String uri, @Body DynamicIdRequest body);


}

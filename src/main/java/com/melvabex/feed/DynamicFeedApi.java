/*
 * Wraps the feed's server calls as RxJava Observables. Each call builds a request object from its
 * arguments, runs it through the inherited fillRequest, and sends it with the feedService method
 * of the same name. Most chains run the network call on the io scheduler and deliver on the
 * Android main thread, so subscribers may touch views directly. getCommentList, getPostCommentList
 * and getGiftBag also drop results that fail a ResultPredicates check, while the other calls pass
 * every result on.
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
import io.reactivex.functions.Function;
import com.ixtatec.assistant.RoomDynamicListRequest;
import com.ixtatec.assistant.SearchRequest;
import com.ixtatec.assistant.UserPageRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.ResultPredicates;
import com.melvabex.feed.bean.CommentInfoResponse;
import com.melvabex.feed.bean.DynamicGiftInfoResponse;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.game.bean.GiftBagData;
import com.melvabex.chat.bean.GroupRoomInfosResponse;
import com.melvabex.feed.bean.SearchGameListResponse;
import com.melvabex.feed.bean.SubCommentInfoResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Feed endpoints returned as Observable streams. Apart from getGiftBag, each method passes getApi a key
 * string and a function that takes the url and makes the matching feedService call.
 */
public class DynamicFeedApi extends FeedRepository {

    /**
     * 群聊房间列表
     */
    public Observable<BaseResult<GroupRoomInfosResponse>> getUserGroupRooms() {
        // Unlike the other methods, this attaches no background scheduler and no result
        // transformer. A failed result is passed on: the channel list shows its message.
        return getApi("mucGetUserRooms"
                , (String uri) -> feedService.getUserGroupRooms(uri, fillRequest(new BaseRequest())));
    }

    /**
     * The request is built inside apply, so fillRequest runs each time the function is applied,
     * not when this method is called. The same holds for every anonymous Function below.
     */
    public Observable<BaseResult<FeedDetailResponse>> getDynamicDetail(int dynamicId) {
        // The id sent is the dynamicId captured by the function, and the returned detail carries
        // the post in its dynamic field.
        return getApi("dynamicDetail",
                new Function<String, Observable<BaseResult<FeedDetailResponse>>>() {
                    @Override
                    public Observable<BaseResult<FeedDetailResponse>> apply(String url) {
                        // subscribeOn makes the HTTP call run on an io thread whichever thread
                        // subscribes. observeOn comes last, so the subscriber and anything chained
                        // after it run on the main thread. Every method here except
                        // getUserGroupRooms ends with this same pair.
                        return feedService.getDynamicDetail(url, fillRequest(new DynamicIdRequest(dynamicId)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 最新&关注&游戏
     */
    public Observable<BaseResult<FollowBean>> getFollowingsDynamic(int type, long flag, int limit, int gameId) {
        // All four arguments go into FeedListRequest in this order. flag is a long here but an int
        // in the room and user lists, so only this call can carry values beyond int range.
        return getApi("followingsDynamic",
                new Function<String, Observable<BaseResult<FollowBean>>>() {
                    @Override
                    public Observable<BaseResult<FollowBean>> apply(String url) {
                        return feedService.getFollowingsDynamic(url, fillRequest(new FeedListRequest(type, flag, limit, gameId)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 房间动态列表
     */
    public Observable<BaseResult<FollowBean>> getRoomDynamicList(String roomId, int flag, int limit) {
        // roomId, flag and limit go into RoomDynamicListRequest unchanged. The FollowBean result
        // type is shared with getFollowingsDynamic and getUserDynamicList.
        return getApi("roomDynamicList",
                new Function<String, Observable<BaseResult<FollowBean>>>() {
                    @Override
                    public Observable<BaseResult<FollowBean>> apply(String url) {
                        return feedService.getRoomDynamicList(url, fillRequest(new RoomDynamicListRequest(roomId, flag, limit)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 用户动态列表
     */
    public Observable<BaseResult<FollowBean>> getUserDynamicList(int userId, int flag) {
        // Unlike the room list, no limit is sent: UserPageRequest gets only userId and flag.
        return getApi("userDynamicList",
                new Function<String, Observable<BaseResult<FollowBean>>>() {
                    @Override
                    public Observable<BaseResult<FollowBean>> apply(String url) {
                        return feedService.getUserDynamicList(url, fillRequest(new UserPageRequest(userId, flag)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 发布动态
     */
    public Observable<BaseResult<Data>> postDynamic(String title, List<Card> content, String roomId, List<Integer> tagIds, String xsId, int xsCount) {
        // This lambda behaves like the anonymous Functions. xsId, xsCount and both lists are
        // passed through with no checks at this layer.
        return getApi("postDynamic",
                (String url) -> feedService.postDynamic(url, fillRequest(new PostPublishRequest(title, content, roomId, tagIds, xsId, xsCount)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Comments of dynamic dyId. flag, isHot and containSub are passed to CommentListRequest
     * unchanged.
     */
    public Observable<BaseResult<CommentInfoResponse>> getCommentList(int dyId, int flag, boolean isHot, String containSub) {
        return getApi("commentList",
                new Function<String, Observable<BaseResult<CommentInfoResponse>>>() {
                    @Override
                    public Observable<BaseResult<CommentInfoResponse>> apply(String url) throws Exception {
                        // The success filter comes before the thread hops, so it runs on the io
                        // thread. A result it rejects is dropped rather than turned into an error,
                        // so the subscriber gets no onNext for it and never sees the server's
                        // message.
                        return feedService.getCommentList(url, fillRequest(new CommentListRequest(dyId, flag, isHot, containSub)))
                                .filter(ResultPredicates.getSuccessPredicate())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 点赞评论
     */
    public Observable<BaseResult<Data>> likeDynamicComment(int dyId, int parent) {
        // dyId and parent are wrapped in DynamicOrPostIdRequest. No local like count or liked flag
        // is changed here, so callers must update their own state.
        return getApi("likeDynamicComment",
                new Function<String, Observable<BaseResult<Data>>>() {
                    @Override
                    public Observable<BaseResult<Data>> apply(String url) {
                        return feedService.likeDynamicComment(url, fillRequest(new DynamicOrPostIdRequest(dyId, parent)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 取消点赞
     */
    public Observable<BaseResult<Data>> unlikeDynamicComment(int dyId, int parent) {
        // Builds the same request as likeDynamicComment; only the key and the service method
        // differ.
        return getApi("unlikeDynamicComment",
                new Function<String, Observable<BaseResult<Data>>>() {
                    @Override
                    public Observable<BaseResult<Data>> apply(String url) {
                        return feedService.unlikeDynamicComment(url, fillRequest(new DynamicOrPostIdRequest(dyId, parent)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }


    /**
     * 发动态、回复评论
     *
     * @param did     动态id
     * @param msg     评论内容
     * @param avatar  @id
     * @param replyId 回复id
     */
    public Observable<BaseResult<Data>> postDynamicComment(int did, String msg, String avatar, int replyId) {
        // All four arguments go to PostDynamicCommentRequest unchanged, and an empty or null msg
        // is not rejected at this layer.
        return getApi("postDynamicComment",
                new Function<String, Observable<BaseResult<Data>>>() {
                    @Override
                    public Observable<BaseResult<Data>> apply(String url) throws Exception {
                        return feedService.postDynamicComment(url, fillRequest(new PostDynamicCommentRequest(did, msg, avatar, replyId)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }


    /**
     * The parameters come as flag then dynamicId, but DynamicPageRequest is built with dynamicId
     * first. Callers therefore follow this signature's order, not the request's.
     */
    public Observable<BaseResult<DynamicGiftInfoResponse>> getDynamicGiftList(int flag, int dynamicId) {
        return getApi("DynamicGiftList",
                new Function<String, Observable<BaseResult<DynamicGiftInfoResponse>>>() {
                    @Override
                    public Observable<BaseResult<DynamicGiftInfoResponse>> apply(String url) throws Exception {
                        return feedService.getDynamicGiftList(url, fillRequest(new DynamicPageRequest(dynamicId, flag)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }


    /**
     * name is sent as given, with no trimming and no check for an empty string.
     */
    public Observable<BaseResult<SearchGameListResponse>> searchGame(String name, int flag) {
        return getApi("searchGame",
                new Function<String, Observable<BaseResult<SearchGameListResponse>>>() {
                    @Override
                    public Observable<BaseResult<SearchGameListResponse>> apply(String url) {
                        return feedService.searchGame(url, fillRequest(new SearchRequest(name, flag)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    public Observable<BaseResult<SubCommentInfoResponse>> getPostCommentList(int id, int page) {
        return getApi("postCommentList",
                new Function<String, Observable<BaseResult<SubCommentInfoResponse>>>() {
                    @Override
                    public Observable<BaseResult<SubCommentInfoResponse>> apply(String url) throws Exception {
                        // As in getCommentList, replies that fail the success predicate are
                        // dropped before they reach the main thread.
                        return feedService.getPostCommentList(url, fillRequest(new PostPageRequest(id, page)))
                                .filter(ResultPredicates.getSuccessPredicate())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * state goes into DynamicOperateRequest as given, and no value range is checked here.
     */
    public Observable<BaseResult<Data>> addEssence(int dynamicId, int state) {
        return getApi("addEssence",
                new Function<String, Observable<BaseResult<Data>>>() {
                    @Override
                    public Observable<BaseResult<Data>> apply(String url) throws Exception {
                        return feedService.addEssence(url, fillRequest(new DynamicOperateRequest(dynamicId, state)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * Skips getApi: groupId fills the service's url parameter directly. The request is also built
     * and filled once, when this method runs, rather than each time a function is applied.
     */
    public Observable<BaseResult<GiftBagData>> getGiftBag(String groupId, int page) {
        // This uses getNonNullSuccessPredicate instead of the plain success predicate used by the
        // comment lists. Any result it rejects is dropped without a signal to the subscriber.
        return feedService.getGiftBag(groupId, fillRequest(new PageRequest2(page)))
                .filter(ResultPredicates.getNonNullSuccessPredicate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

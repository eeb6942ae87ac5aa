/*
 * Shows one feed post as a list of typed cards with its comments below, and handles the follow,
 * refresh, essence, delete and share actions raised from its title bar and operation menu.
 * onCreate reads the extras, binds the views and builds one comment RecyclerView whose
 * HeaderViewAdapter wraps the comment adapter. That adapter gets a header holding the card
 * RecyclerView and the empty-comments view, and a "more comments" footer. The detail response
 * becomes an ordered Card list in buildCards, which showCards hands to the card adapter. Every
 * request's Disposable goes to addDisposable.
 */
package com.melvabex.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.CommentAdapter;
import com.ixtatec.assistant.FeedDetailCallback;
import com.ixtatec.assistant.FeedTypeAdapter;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.support.gallery.activity.showPicture.GalleryShowPictureActivity;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.EventDispatcher;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.GameCard;
import com.melvabex.common.card.m.LinkCard;
import com.melvabex.common.card.m.ModCard;
import com.melvabex.common.card.m.OfficialGameCard;
import com.melvabex.common.card.m.PictureCard;
import com.melvabex.common.card.m.TextCard;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.bean.CommentInfo;
import com.melvabex.feed.bean.CommentInfoResponse;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.bean.FeedVideoCard;
import com.melvabex.feed.m.ChannelCard;
import com.melvabex.feed.m.GiftSendersCard;
import com.melvabex.feed.m.TitleCard;
import com.melvabex.feed.m.WebCard;
import com.melvabex.feed.widgets.FeedDetailBottomLayout;
import com.melvabex.feed.widgets.FeedDetailHeadView;
import com.melvabex.feed.widgets.FeedOtherOperationView;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏圈子 -帖子详情
 */
public class FeedDetailActivity extends BaseActivity implements View.OnClickListener, CardActionListener, FeedDetailCallback, EndlessScrollListener.OnLoadMoreListener {
    /**
     * Intent extra keys written by launch and read back by readIntentExtras, so both sides must
     * use the same constants; the "jid" and "replyId" keys are plain literals instead.
     */
    public static String EXTRA_DYNAMIC_ID = "dymaticId";
    public static String EXTRA_JUMP_COMMENT_AREA = "jumpCommentArea";
    public static String EXTRA_FROM_TYPE = "fromType";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. When jump is true, the
     * first non-empty comment load scrolls the list to the first comment once.
     */
    public static void launch(Context context, int dynamicId, String jid, boolean jump, int fromType) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra(EXTRA_DYNAMIC_ID, dynamicId);
        intent.putExtra("jid", jid);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_JUMP_COMMENT_AREA, jump);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Title bar view: initHeaderViews wires its back button, and showCards gives it the post and
     * this activity as listener on the first successful load.
     */
    FeedDetailHeadView headView;

    /**
     * Inflated in initHeaderViews and added as the only header of refreshAdapter, so the post
     * cards and the empty-comments view scroll together with the comments.
     */
    private View headerView;//RecyclerView head view

    ProgressRelativeLayout progressLayout;

    /**回复数据列表*/
    RecyclerView commentList;

    FeedDetailBottomLayout bottomLayout;
    RelativeLayout rootView;
    FrameLayout giftContainer;

    /**
     * Retry only reruns the detail request; comments are not reloaded from the error screen.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFeedDetail();
        }
    };

    /**
     * Collects the image URL of every PictureCard in card order and finds the tapped one by
     * reference, so the gallery opens on it. Example: cards [Title, Picture A, Text, Picture B]
     * and tapping B give urls [A, B] and index 1. If the card is not in the list, index stays -1.
     */
    private void openPictureViewer(PictureCard item) {
        ArrayList<String> urls = new ArrayList<String>();
        int index = -1;
        for (Card someCard : cards) {
            if (someCard instanceof PictureCard) {
                PictureCard pictureCard = (PictureCard) someCard;
                urls.add(pictureCard.value.imageUrl);
                if (pictureCard == item) {
                    index = urls.size() - 1;
                }
            }
        }
        GalleryShowPictureActivity.start(GlobalApp.CONTEXT, urls, index);
    }

    /**
     * Operation menu overlay; onCreate gives it this activity as listener, the post id and a touch
     * handler that consumes every touch.
     */
    FeedOtherOperationView otherOperationView;

    /**评论为空时显示*/
    View commentEmptyView;

    /**
     * Post id from the intent, 0 when the extra is absent; it is used for every request and passed
     * to the comment adapter and operation view.
     */
    private int dynamicId;

    private String jid;
    private int replyId;

    /**帖子卡片数据*/
    RecyclerView cardList;

    /**
     * Rebuilt in place by buildCards on each successful detail load; the same list instance is
     * given to cardAdapter.setData and scanned by openPictureViewer.
     */
    private List<Card> cards = new ArrayList<>();
    /**
     * Null until the first successful detail load; followAuthor and shareFeed read it directly.
     */
    private FeedDetailResponse feedDetail;


    private CommentAdapter commentAdapter;

    /**帖子卡片adapter*/
    private FeedTypeAdapter cardAdapter;

    /**
     * Page number and mode for loadComments; every path shown here resets both to 1 before
     * loading, so a load replaces the comment list.
     */
    private int commentPage = 1;
    private int loadMode = 1;//1 刷新，2 加载更多

    /**从哪跳转帖子详情*/
    private int fromType = 0;

    /**
     * Must run before the views are set up, because dynamicId is handed to the operation view and
     * to the comment adapter's setSourceType. Missing extras fall back to 0, null or false.
     */
    private void readIntentExtras() {
        this.dynamicId = this.getIntent().getIntExtra(EXTRA_DYNAMIC_ID, 0);
        this.jid = getIntent().getStringExtra("jid");
        this.replyId = getIntent().getIntExtra("replyId", 0);
        this.jumpToComment = getIntent().getBooleanExtra(EXTRA_JUMP_COMMENT_AREA, false);
        this.fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        if (this.dynamicId == 0) {
            //TODO 不合规的帖子ID
        }
    }

    /**
     * Footer row of the comment list; a tap opens the full comments screen.
     */
    private RelativeLayout moreCommentsRoot;///*more comments*/
    private View moreCommentsView;///*more comments*/

    /**
     * Reads headView, so it only works after onCreate has looked that view up.
     */
    private void initHeaderViews() {
        headerView = View.inflate(this, R.layout.feed_detail_header_layout, null);
        cardList = (RecyclerView) headerView.findViewById(R.id.rv_card_content);
        commentEmptyView = headerView.findViewById(R.id.comment_empty_view);

        ImageView iv = (ImageView) headView.findViewById(R.id.iv_feed_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.this.finish();
            }
        });
    }

    /**
     * The footer opens MoreCommentsActivity for the same post id.
     */
    private void initMoreCommentsView() {
        moreCommentsView = View.inflate(this, R.layout.feed_more_comments, null);
        moreCommentsRoot = (RelativeLayout) moreCommentsView.findViewById(R.id.feed_more_comments_root);
        moreCommentsRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreCommentsActivity.start(FeedDetailActivity.this, dynamicId);
            }
        });
    }

    /**
     * Header and footer wrapper around commentAdapter; its header count is also the adapter
     * position of the first comment.
     */
    private HeaderViewAdapter refreshAdapter;

    /**
     * Needs headerView and moreCommentsView already inflated, because they are added as header and
     * footer before the adapter is set on the list.
     */
    private void initCommentList() {
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentList.setHasFixedSize(true);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        commentAdapter = new CommentAdapter(this);
        commentAdapter.setSourceType(dynamicId);

        refreshAdapter = new HeaderViewAdapter(commentAdapter);
        refreshAdapter.addHeaderView(headerView);
        refreshAdapter.addFooterView(moreCommentsView);
        commentList.setAdapter(refreshAdapter);
        otherOperationView.setListener(this);
    }

    /**
     * 加载所有帖子数据   adapter刷新
     */
    private void loadFeedDetail() {
        // The loading view shows until the request answers. On success it shows content, rebuilds
        // and shows the cards and reports the page with the post id. Result code 10168 shows the
        // server's message and closes the screen. Any other failure or error shows the retry
        // screen.
        progressLayout.showLoading();

        FeedStateManager.getInstance().getStore().getDynamicDetail(dynamicId).subscribe(new BaseResultObserver<FeedDetailResponse>() {
            @Override
            public void onResult(BaseResult<FeedDetailResponse> result) {
                if (result != null && result.isSuccessful()) {
                    progressLayout.showContent();
                    feedDetail = result.getData();
                    buildCards();
                    showCards();
                    Map<String, Object> feedParams = new HashMap<>();
                    feedParams.put("feedId", dynamicId);
                    pageSuccess("FeedDetailActivity", feedParams);
                } else {
                    // For 10168 the response data carries a message for the user, and the screen
                    // closes rather than offering a retry.
                    if (result.getRc() == 10168) {
                        CustomToast.showToast(result.getData().getShowMsg().getMsg());
                        finish();
                    } else {
                        showLoadError();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                showLoadError();
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    /**
     * Requests page commentPage sorted by "weight". With result code 0, an empty or null list
     * shows the empty view and leaves the adapter as it was. Otherwise it hides the empty view and
     * appends when loadMode is 2, else replaces. Any other result code changes nothing here.
     */
    private void loadComments() {
        FeedStateManager.getInstance().getStore().getCommentList(dynamicId, commentPage, false, "weight")
                .subscribe(new BaseResultObserver<CommentInfoResponse>() {
                    @Override
                    public void onResult(BaseResult<CommentInfoResponse> result) {
                        if (result != null && result.getRc() == 0) {
                            List<CommentInfo> commentInfos = result.getData().getComments();

                            if (commentInfos == null || commentInfos.size() == 0) {
                                commentEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                commentEmptyView.setVisibility(View.GONE);
                                if (loadMode == 2) {
                                    commentAdapter.appendComments(result.getData().comments);
                                } else {
                                    commentAdapter.setComments(result.getData().comments);
                                }
                                // One-shot: the flag is cleared on the first non-empty load, so
                                // later loads do not move the list.
                                if (jumpToComment) {
                                    jumpToComment = false;
                                    // The first comment sits right after the headers; with one
                                    // header that is position 1. scrollToPosition only brings it
                                    // into view, while scrollToPositionWithOffset with 0 puts its
                                    // top at the top of the list.
                                    commentList.scrollToPosition(refreshAdapter.getHeaderCount());
                                    ((LinearLayoutManager) commentList.getLayoutManager()).scrollToPositionWithOffset(refreshAdapter.getHeaderCount(), 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * The title card always comes first, then one card per content entry in server order. The
     * gift-senders card comes last, and only when content is not null. Example: content ids [1, 2,
     * 2] give Title, Text, Picture, Picture, GiftSenders.
     */
    private void buildCards() {
        cards.clear();

        //标题详情
        TitleCard titleCard = new TitleCard(feedDetail.dynamic.getTitle(), feedDetail.dynamic.getTags(),
                feedDetail.dynamic.getRooms(), feedDetail.dynamic.getScore());
        cards.add(titleCard);

        //内容标识位
        if (feedDetail.dynamic.getContent() != null) {
            for (FeedDetailResponse.FeedDetail.ContentBean content : feedDetail.dynamic.getContent()) {
                // Content ids map to card types; an id with no case here, such as 5, adds no card.
                switch (content.getId()) {
                    case 1://文字卡片
                        cards.add(TextCard.create(content.getValue()));
                        break;
                    case 2://图片卡片
                        PictureCard pictureCard = PictureCard.create(content.getValue());
                        cards.add(pictureCard);
                        break;
                    case 8://网页卡片
                        WebCard webCard = WebCard.create(content.getValue());
                        cards.add(webCard);
                        break;
                    case 3://链接卡片
                        LinkCard linkCard = LinkCard.create(content.getValue());
                        cards.add(linkCard);
                        break;
                    case 4://插件
                        ModCard modCard = ModCard.create(content.getValue());
                        cards.add(modCard);
                        break;
                    case 6://游戏卡片
                        cards.add(GameCard.create(content.getValue()));
                        break;
                    case 7://官服游戏卡片
                        cards.add(OfficialGameCard.create(content.getValue()));
                        break;
                    case 9://游戏频道
                        cards.add(ChannelCard.create(content.getValue()));
                        break;
                    case 10://视频卡片
                        cards.add(FeedVideoCard.create(content.getValue()));
                        break;
                    default:
                }
            }
            // Built from the browse count and gift sender avatars, and tied to this post id.
            GiftSendersCard gifters = new GiftSendersCard(feedDetail.dynamic.getBrowseCount(), feedDetail.dynamic.getGiftSenderAvatar(), dynamicId);
            cards.add(gifters);
        }
    }

    /**
     * A null cardAdapter marks the first successful load: only then are the head view, card list,
     * bottom layout and operation view set up. Every call, including later reloads, pushes the
     * current cards to the adapter.
     */
    private void showCards() {
        if (cardAdapter == null) {
            headView.initListener(feedDetail.dynamic,this);
            headView.refreshTitleLayout(true);
            cardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            cardList.setHasFixedSize(true);
            // The card list lives inside the comment list's header, so nested scrolling is off and
            // only the outer list scrolls.
            cardList.setNestedScrollingEnabled(false);
            cardList.setHasFixedSize(true);
            cardAdapter = new FeedTypeAdapter(this);
            cardList.setAdapter(cardAdapter);

            bottomLayout.initData(feedDetail.getDynamic());
            bottomLayout.initViewAndListener(this,rootView,FeedDetailActivity.this,giftContainer);
            otherOperationView.setUserType(feedDetail.getDynamic().getUserType(),fromType);
        }
        cardAdapter.setData(cards);
    }

    /**
     * Shows the network-error drawable and strings, with retryListener on the button.
     */
    public void showLoadError() {
        progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.feed_progressActivityErrorButton),
                getResources().getString(R.string.feed_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.feed_progressActivityErrorButton),
                retryListener);
    }


    /**
     * Order matters: extras first, then the views, then the header and footer before the comment
     * list that uses them. Only then do the two requests start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_detail_layout);

        //获取传入参数
        readIntentExtras();

        headView = (FeedDetailHeadView) findViewById(R.id.feed_detail_head_view);
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        commentList = (RecyclerView) findViewById(R.id.rv_comment_content);
        bottomLayout = (FeedDetailBottomLayout) findViewById(R.id.rl_bottom_layout);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        giftContainer = (FrameLayout) findViewById(R.id.fl_gift_container);
        otherOperationView = (FeedOtherOperationView) findViewById(R.id.feed_other_operation_view);
        // Returning true consumes every touch on the menu so it does not reach the views beneath
        // it.
        otherOperationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        otherOperationView.setDynamicId(dynamicId);
        initHeaderViews();
        initMoreCommentsView();
        initCommentList();
        // Both requests start together and finish in any order; comments can arrive before the
        // post cards exist.
        loadFeedDetail();//加载详情
        loadComments();//加载回复数据
        // Paired with pageEnd in onDestroy for page tracking under the same name.
        pageStart("FeedDetailActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageEnd("FeedDetailActivity");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(Card card) {
        if (card instanceof PictureCard) {
            openPictureViewer((PictureCard) card);
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void showOperationMenu() {
        otherOperationView.showLayout();
    }

    /**
     * Not logged in prompts a login and sends no request. Otherwise it reads feedDetail, which
     * only the head view's actions reach after a successful load. On a result, the local follow
     * flag is set and the title bar is redrawn only on a successful result.
     */
    @Override
    public void followAuthor() {
        if (!AccountModule.getInstance().isLogined()) {
            CustomToast.showText("您需要重新登录");
            AccountModule.getInstance().login();
        } else {
            ApiHolder.getInstance().getApi().subscribeForum(feedDetail.dynamic.getAuthorUserId(), 1).subscribe(new BaseResultObserver<FollowIsBean>() {
                @Override
                public void onResult(BaseResult<FollowIsBean> result) {
                    if (result == null || !result.isSuccessful()) {
                        CustomToast.showText("关注失败");
                        return;
                    }
                    // Sets the local follow flag so that refreshTitleLayout draws the followed
                    // state without reloading the post.
                    feedDetail.dynamic.setIsFollingAuthor(true);

                    CustomToast.showText("关注成功");
                    // The chat user is only created or updated when the screen was launched with a
                    // jid.
                    if (!TextUtils.isEmpty(jid)) {
                        ChatModule.getInstance().createOrUpdateUser(jid);
                    }

                    headView.refreshTitleLayout(true);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    CustomToast.showText("关注失败");
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    addDisposable(disposable);
                }
            });
        }

    }

    @Override
    public void refreshAll() {
        loadMode = 1;
        commentPage = 1;
        loadComments();
        EventDispatcher.dispatch(dynamicId);
    }

    @Override
    public void onLoadMore(int pageNum) {

    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void setEssence() {
        showLoading();
        FeedStateManager.getInstance().getStore().addEssence(dynamicId, 0).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {
                dismissLoading();
                if (result == null) {
                    CustomToast.showText("加精失败");
                } else {
                    if (result.getRc() != 0) {
                        CustomToast.showText(result.getMsg());
                    } else {
                        CustomToast.showText("加精成功");
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                dismissLoading();
                CustomToast.showText("加精失败");
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void deleteFeed() {
        showLoading();
        FeedStateManager.getInstance().getStore().addEssence(dynamicId, 1).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {
                dismissLoading();
                if (result == null) {
                    CustomToast.showText("删除失败");
                } else {
                    if (result.getRc() != 0) {
                        CustomToast.showText(result.getMsg());
                    } else {
                        CustomToast.showText("删除成功");
                        finish();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                dismissLoading();
                CustomToast.showText("删除失败");
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void shareFeed() {
        Map params = new HashMap<>();
        params.put("dynamic_id", feedDetail.dynamic.dynamicId + "");
        ShareModule.getInstance().startShowShareActivity(feedDetail.dynamic.getTitle(),
                feedDetail.dynamic.getTitle(), feedDetail.dynamic.getShareUrl(),
                feedDetail.dynamic.getAuthorAvatar(), params);
    }

    @Override
    public boolean onTouchAdView(float x, float y) {
        return false;
    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bottomLayout != null) {
            bottomLayout.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        if (giftContainer.isShown()) {
            giftContainer.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemDelete(Card card) {

    }

    @Override
    public void onItemMoreActionClick(Card card, View anchorView) {
        // Opens the shared more-action menu with type 2 and the post id as a string, anchored to
        // the tapped view.
        com.melvabex.common.weigdt.MoreActionMenu.show(GlobalApp.CONTEXT, 2, dynamicId + "", "", anchorView);
    }

    /**是否需要快速定位到评论区*/
    private boolean jumpToComment;

    /**
     * True until the first onResume, which is the only resume that loads comments.
     */
    private boolean firstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            loadMode = 1;
            commentPage = 1;
            loadComments();
        }
        firstLoad = false;
    }

}

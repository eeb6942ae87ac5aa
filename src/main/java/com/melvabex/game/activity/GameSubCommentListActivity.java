/*
 * Shows one game comment with its replies, loaded page by page for the comment id carried in the
 * launching intent. Each response fills a header row with the main comment and fills the list
 * adapter with the replies. onCreate reads the extras and finishes at once when no comment id
 * arrived. Otherwise it builds the header before the list, because setupRecyclerView attaches that
 * header to the wrapper adapter. Pull to refresh and an accepted reply both reset page and
 * loadMode to 1 and reload. The bottom input menu checks login and phone binding before posting a
 * reply, and touching the list hides the keyboard.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.SubCommentListAdapter;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.ScoreTag;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.CommentInfo;
import com.melvabex.game.bean.SubCommentInfo;
import com.melvabex.game.bean.SubCommentInfoResponse;
import com.melvabex.game.widget.LoadMoreFooter;
import com.melvabex.service.account.AccountModule;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GameSubCommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, EndlessScrollListener.OnLoadMoreListener {
    private ChatInputMenu inputMenu;
    private LoadRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton;
    private ImageView topBackButton;
    private View headerView;
    private LoadMoreFooter loadMoreFooter;
    private SubCommentListAdapter subCommentAdapter;
    private List<SubCommentInfo> subComments = new ArrayList<>();
    private CommentInfo mainComment;
    private ImageView avatarView;
    private TextView nicknameView;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView postTimeView;
    private TextView contentView;
    private TextView replyCountView;
    private TextView sortTypeView;
    private TextView durationView;
    private FlowLayout tagLayout;

    /**
     * One-based page number sent with every request; onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * 1 replaces the adapter contents and may show the empty view; 2 appends the response to the
     * existing replies.
     */
    private int loadMode = 1;
    /**
     * Read from the intent extra with a default of 0, and 0 makes onCreate finish without loading
     * anything.
     */
    private int commentId;
    /**
     * Optional id of a reply to scroll to after the first page arrives; 0 turns the scrolling off.
     */
    private int replyId;
    private LinearLayout emptyView;
    private static final String KEY_COMMENT_ID = "commentId";
    private static final String KEY_REPLY_ID = "replyId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_subcomment_detail_layout);
        topBackButton = findViewById(R.id.iv_feed_comment_back);
        topBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.sr_feed_comment_layout);
        recyclerView = findViewById(R.id.rv_feed_comment_layout);
        inputMenu = findViewById(R.id.input_menu);
        backButton = findViewById(R.id.iv_feed_comment_back);
        // The extras must be read here, before the commentId check that follows.
        readIntentExtras();
        if (commentId == 0) {
            finish();
        } else {
            // The header has to exist first: setupRecyclerView passes headerView to addHeaderView,
            // and bindMainComment writes into the views found here.
            initHeaderView();
            setupRecyclerView();
            loadSubComments();
        }


    }

    /**
     * Sets only the comment id, so activities started this way keep replyId at 0 and never scroll
     * to a reply. FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an Activity.
     */
    public static void start(Context context, int commentId) {
        Intent i = new Intent(context, GameSubCommentListActivity.class);
        i.putExtra(KEY_COMMENT_ID, commentId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Fetches the current page, rebinds the main comment, then either replaces or appends the
     * reply list depending on loadMode. It also updates the footer and the empty view from the
     * page size.
     */
    private void loadSubComments() {
        GameManager.getInstance().getService().getSubComments(commentId, page)
                .subscribe(new BaseResultObserver<SubCommentInfoResponse>() {
                    @Override
                    public void onResult(BaseResult<SubCommentInfoResponse> baseResult) {
                        // The spinner is stopped before any check, so it also stops when the
                        // request returns an error code.
                        refreshLayout.setRefreshing(false);
                        if (baseResult != null && baseResult.getRc() == 0) {
                            // The main comment comes with every page, so the header is refreshed
                            // on each response.
                            mainComment = baseResult.getData().getMainComment();
                            bindMainComment();
                            List<SubCommentInfo> subCommentInfos = baseResult.getData().getSubComments();
                            if (subCommentInfos != null) {
                                //加载更多检测
                                if (subCommentInfos.size() < 10) {
                                    loadMoreFooter.showNoMore();
                                } else {
                                    loadMoreFooter.showLoadMore();
                                }
                                if (loadMode == 2) { //加载更多
                                    subCommentAdapter.addSubComments(baseResult.getData().getSubComments());
                                } else if (subCommentInfos != null && subCommentInfos.size() > 0 && replyId > 0) {
                                    //定位到 replyId 对应的子评论
                                    int index = findSubCommentIndex(replyId, subCommentInfos);
                                    subCommentAdapter.setSubComments(baseResult.getData().getSubComments());
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Position 0 of the wrapper adapter is the header row; it stays
                                    // in view when replyId is not in this page.
                                    layoutManager.scrollToPositionWithOffset(subCommentInfos.get(index).getSubCommentId() == replyId ? index + 1 : 0, 0);
                                } else {
                                    subCommentAdapter.setSubComments(baseResult.getData().getSubComments());
                                }
                                // The empty view shows only when the first page has no replies,
                                // and the footer is then hidden so the two do not overlap.
                                if (loadMode == 1 && subCommentInfos.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    loadMoreFooter.setVisibility(View.INVISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A null result or a nonzero rc leaves the list untouched and blanks
                            // the footer text.
                            loadMoreFooter.showNoMore("");
                        }

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is handed to addDisposable, as in every request in this
                        // class.
                        addDisposable(d);
                    }
                });
    }

    /**
     * Linear search that returns 0 when the id is absent. That is also the index of the first
     * item, so the caller compares the id again before trusting the result.
     */
    public int findSubCommentIndex(int replyId, List<SubCommentInfo> subCommentInfos) {
        for (int i = 0; i < subCommentInfos.size(); i++) {
            if (subCommentInfos.get(i).getSubCommentId() == replyId) {
                return i;
            }
        }
        return 0;
    }

    private void sendSubComment(String content) {
        // Paired with dismissLoading at the top of onResult.
        showLoading();
        GameManager.getInstance().getService().replyComment(commentId, content)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> baseResult) {
                        dismissLoading();
                        // A null baseResult would throw at getMsg; the catch prints the exception
                        // instead of letting it escape.
                        try {
                            String msg = baseResult.getMsg();
                            int rc = baseResult.getRc();
                            // An rc of 0, or one strictly between 15000 and 20000, counts as
                            // accepted. Only then is the keyboard hidden and the list reloaded
                            // from page 1, so the new reply appears.
                            if (rc == 0 || (rc > 15000 && rc < 20000)) {
                                inputMenu.hideKeyboard();
                                onRefresh();
                            }
                            // The server message is shown whatever the rc was.
                            CustomToast.showText(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void bindMainComment() {
        // The default head drawable is passed both as the placeholder and as the error image.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, mainComment.getAvatar(), avatarView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        nicknameView.setText(mainComment.getNickname());
        postTimeView.setText(mainComment.getCreateTime());
        // The raw content is converted by applyEmotionHtml before display, rather than set as
        // plain text.
        contentView.setText(EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, nicknameView, mainComment.getContent()));
        replyCountView.setText(mainComment.getReplyCount() + "");
        durationView.setText("游戏时长：" + mainComment.getDuration());
        // The tags are cleared first because this runs on every page response; without it, each
        // load would append duplicate tags.
        tagLayout.removeAllViews();
        for (ScoreTag tagInfo : mainComment.getUserTags()) {
            TextView mTagView = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_comment_tag_item, null);
            // An exact string match on the tag color picks one of two fixed styles; any other
            // value, null included, gets the second style.
            if (TextUtils.equals("#57D1B3", tagInfo.getColor())) {
                mTagView.setBackgroundResource(R.drawable.game_detail_comment_tag_green_stroke_shape_bg);
                mTagView.setTextColor(0xFF57D1B3);
            } else {
                mTagView.setBackgroundResource(R.drawable.game_detail_comment_tag_gray_stroke_shape_bg);
                mTagView.setTextColor(0xFF666666);
            }
            // Label reads value then count, e.g. value "Fun" with num 3 shows "Fun(3)".
            mTagView.setText(tagInfo.getValue() + "(" + tagInfo.getNum() + ")");
            tagLayout.addView(mTagView);
        }
        likeIcon.setImageResource(mainComment.isLiked() ? R.drawable.game_follow_like_clicked : R.drawable.game_follow_like_normal);
        likeCountView.setText(mainComment.getLikeCount() + "");
        // Routes taps on the like area to onClick, which sends the like or unlike request.
        likeLayout.setOnClickListener(this);

    }

    private void setupRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.game_theme_green_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRvLoadMoreListener(this);
        //触摸列表时收起键盘
        recyclerView.setOnTouchListener(this);
        subCommentAdapter = new SubCommentListAdapter(this);
        // The wrapper puts the header row at position 0 and the footer last, around the replies.
        HeaderViewAdapter wrapperAdapter = new HeaderViewAdapter(subCommentAdapter);
        loadMoreFooter = new LoadMoreFooter(this, recyclerView);
        wrapperAdapter.addHeaderView(headerView);
        wrapperAdapter.addFooterView(loadMoreFooter.getView());
        recyclerView.setAdapter(wrapperAdapter);
        // The footer stays blank until the first response sets it.
        loadMoreFooter.showNoMore("");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        inputMenu.init(this, 3);
        inputMenu.setChatInputMenuListener(new ChatInputMenu.InputMenuListener() {
            @Override
            public void sendLike() {
            }

            @Override
            public void sendContent(String content) {
                // The checks run in this order: empty text, then login, then phone binding; each
                // failing check shows a toast and stops the send.
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showText("请输入内容");
                } else if (!AccountModule.getInstance().isLogined()) {
                    CustomToast.showText("请先登录");
                    AccountModule.getInstance().login();
                } else if (!(AccountModule.getInstance().getProfile().isBindPhone())) {
                    CustomToast.showText("请先绑定手机号");
                    AccountModule.getInstance().bindTel();
                } else {

                    sendSubComment(content);
                }
            }
        });
        inputMenu.hideKeyboard();
    }

    private void readIntentExtras() {
        commentId = getIntent().getIntExtra(KEY_COMMENT_ID, 0);
        replyId = getIntent().getIntExtra(KEY_REPLY_ID, 0);
    }


    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.game_commnet_detail_header_info_layout, null);
        avatarView = headerView.findViewById(R.id.iv_topic_author_icon);
        nicknameView = headerView.findViewById(R.id.tv_topic_author_name);
        likeLayout = headerView.findViewById(R.id.ll_favort);
        likeIcon = headerView.findViewById(R.id.iv_favourt);
        likeCountView = headerView.findViewById(R.id.tv_favourt_count);
        postTimeView = headerView.findViewById(R.id.tv_topic_comment_postTime);
        contentView = headerView.findViewById(R.id.tv_topic_comment_content);
        replyCountView = headerView.findViewById(R.id.follow_comments);
        sortTypeView = headerView.findViewById(R.id.tv_sort_type);
        durationView = headerView.findViewById(R.id.tv_play_duration);
        tagLayout = headerView.findViewById(R.id.flow_layout);
        // The like and reply-count views in the header start hidden.
        likeLayout.setVisibility(View.GONE);
        likeIcon.setVisibility(View.GONE);
        likeCountView.setVisibility(View.GONE);
        replyCountView.setVisibility(View.GONE);
        // The empty view lives inside the header, so it scrolls with the header rather than
        // replacing the list.
        emptyView = headerView.findViewById(R.id.rl_comment_empty);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMode = 1;
        // The footer shows "load more" while the request runs; the response then picks the final
        // footer state.
        loadMoreFooter.showLoadMore();
        loadSubComments();
    }

    @Override
    public void onLoadMore(int currentPage) {

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == likeLayout) {  //点赞
            // The loading dialog opens before the login check, so every branch that skips the
            // request must dismiss it itself.
            showLoading();
            // Not liked yet sends a like; already liked sends an unlike.
            if (!mainComment.isLiked()) {
                if (!AccountModule.getInstance().isLogined()) {
                    dismissLoading();
                    CustomToast.showText("请进行登录");
                    AccountModule.getInstance().login();
                } else {
                    GameManager.getInstance().getService().likeComment(commentId, 0)
                            .subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> baseResult) {
                                    dismissLoading();
                                    // When NoNull is false, the local like state and counter stay
                                    // unchanged.
                                    if (!baseResult.NoNull()) {
                                        return;
                                    }
                                    mainComment.setLiked(true);
                                    // Updated locally without reloading, e.g. a count of 4 becomes
                                    // 5 and the text turns red.
                                    mainComment.setLikeCount(mainComment.getLikeCount() + 1);
                                    likeIcon.setImageResource(R.drawable.game_follow_like_clicked);
                                    likeCountView.setText(mainComment.getLikeCount() + "");
                                    likeCountView.setTextColor(0xFFF85453);
                                    CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissLoading();
                                    super.onError(e);
                                }

                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    super.onSubscribe(d);
                                    addDisposable(d);
                                }
                            });
                }

            } else {
                if (!AccountModule.getInstance().isLogined()) {
                    dismissLoading();
                    CustomToast.showText("请进行登录");
                    AccountModule.getInstance().login();
                } else {
                    GameManager.getInstance().getService().unlikeComment(commentId, 0)
                            .subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> baseResult) {
                                    dismissLoading();
                                    if (!baseResult.NoNull()) {
                                        return;
                                    }
                                    mainComment.setLiked(false);
                                    // Mirrors the like path: for example, 5 becomes 4 and the text
                                    // returns to dark gray.
                                    mainComment.setLikeCount(mainComment.getLikeCount() - 1);
                                    likeIcon.setImageResource(R.drawable.game_follow_like_normal);
                                    likeCountView.setText(mainComment.getLikeCount() + "");
                                    likeCountView.setTextColor(0xFF333333);
                                    CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissLoading();
                                    super.onError(e);
                                }

                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    super.onSubscribe(d);
                                    addDisposable(d);
                                }
                            });
                }

            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputMenu.hideKeyboard();
        // Returning false leaves the event unconsumed, so the list still scrolls after the
        // keyboard is hidden.
        return false;
    }
}

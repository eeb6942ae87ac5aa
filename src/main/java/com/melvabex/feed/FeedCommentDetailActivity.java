/*
 * Shows one comment of a feed post as a list header, with its replies below, and lets a signed-in
 * user post a new reply to it. onCreate reads the ids from the launch intent and finishes at once
 * when the comment id is 0. Otherwise initViews builds the header, list and input menu before the
 * first loadComments call. loadComments fetches replies from the feed store by comment id and page
 * number, fills the header from the parent comment and hands the replies to the adapter. A pull to
 * refresh or an accepted send resets pageNo and loadState and fetches again, while the header's
 * sort label only reorders the adapter locally.
 */
package com.melvabex.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.SubCommentAdapter;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.feed.bean.SubCommentInfo;
import com.melvabex.feed.bean.SubCommentInfoResponse;
import com.melvabex.feed.widgets.LoadMoreFooter;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论详情页面
 */
public class FeedCommentDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnTouchListener,
        EndlessScrollListener.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;

    private LoadRecyclerView recyclerView;

    private ChatInputMenu inputMenu;

    private ImageView backButton;

    private ImageView shareButton;

    private LoadMoreFooter stateHelper;

    /**
     * Post id read from the "dymaticId" extra, passed to the adapter as its source type and sent
     * with each new reply.
     */
    private int dynamicId;

    /**
     * Id of the comment whose replies are listed; 0 means the extra was absent, and onCreate then
     * closes the page.
     */
    private int commentId;

    private SubCommentAdapter adapter;

    /**
     * Read from the "replyId" extra, which start does not put, so it is 0 unless another caller
     * sets it; when positive, a replacing load scrolls to that reply.
     */
    private int replyId;

    private View headerView;

    private ImageView authorIcon;

    private TextView authorName;

    private LinearLayout favorLayout;

    private TextView postTimeView;

    private TextView contentView;

    private TextView sortTypeView;

    private View emptyView;

    private List<SubCommentInfo> comments = new ArrayList<>();

    /**
     * Page number sent to getPostCommentList; onRefresh sets it to 1.
     */
    private int pageNo = 1;

    /**
     * 2 makes a response append to the adapter, any other value replaces its contents; onRefresh
     * sets 1.
     */
    private int loadState = 1;

    /**
     * 1 means time order ("最新"), 2 means likes order ("最热"); each click on the sort label swaps
     * it.
     */
    private int sortType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_comment_detail_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_feed_comment_layout);
        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_feed_comment_layout);
        inputMenu = (ChatInputMenu) findViewById(R.id.input_menu);
        backButton = (ImageView) findViewById(R.id.iv_feed_comment_back);
        shareButton = (ImageView) findViewById(R.id.iv_feed_comment_share_and_report);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Extras must be read before the commentId check and before initViews, which passes
        // dynamicId to the adapter.
        readIntentExtras();
        if(commentId == 0) {
            finish();
        } else {
            initViews();
            loadComments();
        }
    }

    private void loadComments() {
        // The response arrives asynchronously and touches views and the adapter created in
        // initViews, which onCreate runs before this first call.
        FeedStateManager.getInstance().getStore().getPostCommentList(commentId,pageNo).subscribe(new BaseResultObserver<SubCommentInfoResponse>() {
            @Override
            public void onResult(BaseResult<SubCommentInfoResponse> result) {
                // The refresh spinner is stopped for every response. Errors stop it in onError.
                refreshLayout.setRefreshing(false);
                // Only rc 0 counts as success; a null result or any other code leaves the list as
                // it was.
                if(result != null && result.getRc() == 0) {
                    if(result.getData() != null && result.getData().getParentComment() != null) {
                        SubCommentInfo parentComment = result.getData().getParentComment();
                        showParentComment(parentComment);
                    }
                    List<SubCommentInfo> comments = result.getData() != null ? result.getData().getComments() : null;
                    if(comments != null) {
                        // A page of fewer than 10 replies is taken as the last one; for example, 7
                        // replies call setNoMore, while exactly 10 leave loading open.
                        if(comments.size() < 10) {
                            recyclerView.setNoMore();
                        }
                        // An empty first page shows the empty view and hides the sort label and
                        // the footer.
                        if(loadState == 1 && comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            sortTypeView.setVisibility(View.INVISIBLE);
                            stateHelper.setFooterVisibility(View.INVISIBLE);
                        }else if(loadState == loadState && comments.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            sortTypeView.setVisibility(View.VISIBLE);
                        }
                        if(loadState == 2) {
                            adapter.appendComments(result.getData().comments);
                        } else {
                            // When the page was opened for a given reply, the list scrolls that
                            // reply to the top. If the reply is not on this page, indexOfPost
                            // gives 0 and the list scrolls to the first comment.
                            if(comments != null && comments.size() > 0 && replyId > 0) {
                                // The index is searched in the response list, and position + 1
                                // skips the header at adapter position 0; a reply at index 3
                                // scrolls to position 4 with offset 0, placing it at the top.
                                int position = indexOfPost(replyId, comments);
                                adapter.setComments(result.getData().comments);
                                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position + 1,0);
                            } else {
                                adapter.setComments(result.getData().comments);
                            }

                        }
                    }
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Besides the base handling, the spinner stops and the list is marked as having no
                // further pages.
                super.onError(e);
                refreshLayout.setRefreshing(false);
                recyclerView.setNoMore();
            }
        });
    }

    /**
     * Opens the page for one comment of a post; these extra keys must match the ones
     * readIntentExtras reads.
     */
    public static void start(Context context, int commentId, int dynamicId) {
        Intent starter = new Intent(context, FeedCommentDetailActivity.class);
        starter.putExtra("commentId",commentId);
        starter.putExtra("dymaticId",dynamicId);
        context.startActivity(starter);
    }



    /**
     * Fills the header views from the parent comment and hides the like layout there.
     */
    private void showParentComment(SubCommentInfo parentComment) {
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, parentComment.getAvatar(), authorIcon,
                R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        authorName.setText(parentComment.getNickname());
        favorLayout.setVisibility(View.INVISIBLE);
        postTimeView.setText(DateUtils.formatDateTime(parentComment.getPostTime()));
        contentView.setText(EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, authorName, parentComment.getMessage()));
        // The sort label gets its click listener only here, so before the first response that
        // carries a parent comment, clicking it does nothing.
        sortTypeView.setOnClickListener(this);
        // emptyView is first looked up in initViews and is looked up again here from the header.
        emptyView = headerView.findViewById(R.id.comment_empty_view);
    }


    /**
     * Posts content as a reply to commentId under dynamicId.
     */
    private void sendComment(String content) {
        FeedStateManager.getInstance().getStore().postDynamicComment(dynamicId, content, "",commentId).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {
                try {
                    String msg = result.getMsg();
                    int rc = result.getRc();
                    // rc 0, or any rc from 15001 to 19999, counts as accepted: the keyboard hides
                    // and the list reloads from page 1. The server message is shown for every
                    // result.
                    if (rc == 0 || (rc > 15000 && rc < 20000)) {
                        inputMenu.hideKeyboard();
                        FeedCommentDetailActivity.this.onRefresh();
                    }
                    CustomToast.showText(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }




    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.feed_theme_green_color);
        // A vertical, non-reversed list; the touch listener set below hides the keyboard on any
        // touch in it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRvLoadMoreListener(this);
        recyclerView.setOnTouchListener(this);

        // The header is inflated without a parent and added to the HeaderViewAdapter, which wraps
        // the reply adapter along with the load-more footer.
        headerView = View.inflate(this, R.layout.feed_commnet_detail_header_info_layout, null);
        authorIcon = (ImageView) headerView.findViewById(R.id.iv_topic_author_icon);
        authorName = (TextView) headerView.findViewById(R.id.tv_topic_author_name);
        favorLayout = (LinearLayout) headerView.findViewById(R.id.ll_favort);
        postTimeView = (TextView) headerView.findViewById(R.id.tv_topic_comment_postTime);
        contentView = (TextView) headerView.findViewById(R.id.tv_topic_comment_content);
        sortTypeView = (TextView) headerView.findViewById(R.id.tv_sort_type);
        emptyView = headerView.findViewById(R.id.comment_empty_view);
        adapter = new SubCommentAdapter(this);
        adapter.setSourceType(dynamicId);
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(adapter);
        stateHelper = new LoadMoreFooter(this,recyclerView);
        headerViewAdapter.addHeaderView(headerView);
        headerViewAdapter.addFooterView(stateHelper.getView());
        recyclerView.setAdapter(headerViewAdapter);

        inputMenu.init(this, 3);
        inputMenu.setChatInputMenuListener(new ChatInputMenu.InputMenuListener() {
            @Override
            public void sendContent(String content) {
                // Checks run in order: empty text, login, then phone binding. A failing check
                // shows a toast, may start login or binding, and returns without sending.
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showText("请输入内容");
                    return;
                }
                if (!AccountModule.getInstance().isLogined()) {
                    CustomToast.showText("请先登录");
                    AccountModule.getInstance().login();
                    return;
                }
                if (!AccountModule.getInstance().getProfile().isBindPhone()) {
                    CustomToast.showText("请先绑定手机号");
                    AccountModule.getInstance().bindTel();
                    return;
                }
                sendComment(content);
            }

            @Override
            public void sendLike() {

            }
        });
        // The footer starts in its no-more state.
        stateHelper.showNoMore();
    }

    private void readIntentExtras() {
        commentId = getIntent().getIntExtra("commentId",0);
        dynamicId = getIntent().getIntExtra("dymaticId",0);
        replyId = getIntent().getIntExtra("replyId", 0);
    }

    /**
     * Linear scan that returns the first index whose postId matches. It returns 0 when nothing
     * matches or the list is empty, which callers cannot tell from a match at index 0.
     */
    public int indexOfPost(int postId, List<SubCommentInfo> comments) {
        for(int i = 0; i < comments.size(); i ++) {
            SubCommentInfo comment = comments.get(i);
            if(postId == comment.getPostId()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onLoadMore(int currentPage) {

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode; the send handler also calls this after an accepted
        // reply.
        pageNo = 1;
        loadState = 1;
        loadComments();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored references.
        if(v == backButton) {
            finish();
        } else if(v == shareButton) {
            CustomToast.showText("share click..");
        } else if(v == sortTypeView) {
            // Toggles between the two orders, updating the label text and icon, and reorders the
            // replies already in the adapter without a new request.
            if(sortType == 2) {
                sortTypeView.setText("最新");
                sortTypeView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.feed_detail_comment_type_new,0);
                sortType = 1;
                adapter.sortByTime();
            } else {
                sortTypeView.setText("最热");
                sortTypeView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.feed_detail_comment_type_hot,0);
                sortType = 2;
                adapter.sortByLikes();
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch to the list, so scrolling still works while the
        // keyboard hides.
        inputMenu.hideKeyboard();
        return false;
    }

}

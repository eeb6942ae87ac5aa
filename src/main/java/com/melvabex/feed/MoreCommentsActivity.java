/*
 * Lists the comments of one dynamic in a pull-to-refresh list, passing "timestamp" as the ordering
 * argument to getCommentList. onCreate reads "dynamicId", closes when it is 0, and otherwise
 * requests page 1. Pulling down resets page to 1 and replaces the list; loading more increments
 * page and appends. firstLoad limits the full-screen loading state to requests made before the
 * first response. A network error swaps the layout for an error view whose retry button reloads
 * from page 1.
 */
package com.melvabex.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.CommentAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.bean.CommentInfo;
import com.melvabex.feed.bean.CommentInfoResponse;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.List;

/**
 * 更多评论
 */

public class MoreCommentsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 means no id was passed, which ends the activity in onCreate.
     */
    int dynamicId;
    private ProgressRelativeLayout progressLayout;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private ImageView backButton;
    /**
     * Page requested next; 1 replaces the adapter contents and any higher page appends to them.
     */
    private int page = 1;
    /**
     * True while a pull-down refresh is in flight, so onError knows it must stop the refresh
     * indicator.
     */
    private boolean refreshing;
    private boolean firstLoad = true;

    public static void start(Context context, int dynamicId) {
        Intent intent = new Intent(context, MoreCommentsActivity.class);
        intent.putExtra("dynamicId", dynamicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void readArguments() {
        dynamicId = getIntent().getIntExtra("dynamicId", 0);
    }

    private void initViews() {
        progressLayout = findViewById(R.id.more_comments_root);
        refreshView = findViewById(R.id.more_comments_xrl);
        recyclerView = findViewById(R.id.more_comments_rv);
        backButton = findViewById(R.id.more_comments_back);
        backButton.setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        // Auto load-more lets reaching the end of the list trigger onLoadMore without a pull.
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(this));
        adapter = new CommentAdapter(this);
        // The dynamic id is passed to the adapter as its source type.
        adapter.setSourceType(dynamicId);
        recyclerView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                // A refresh restarts from page 1 so that the response replaces the list.
                page = 1;
                refreshing = true;
                loadComments();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                refreshing = false;
                // Load more advances the page before requesting, so the response takes the append
                // branch.
                page++;
                loadComments();
            }
        });
    }

    private void loadComments() {
        // After the first response, later requests keep the current content on screen instead of
        // the full-screen loader.
        if (firstLoad) {
            progressLayout.showLoading();
        }
        FeedStateManager.getInstance().getStore().getCommentList(dynamicId, page, false, "timestamp").subscribe(new BaseResultObserver<CommentInfoResponse>() {
            @Override
            public void onResult(BaseResult<CommentInfoResponse> data) {
                firstLoad = false;
                progressLayout.showContent();
                // A null or failed response swaps the loading view for the content and stops both
                // indicators.
                if (data == null || data.getRc() != 0) {
                    refreshView.stopLoadMore();
                    refreshView.stopRefresh();
                    return;
                }
                List<CommentInfo> comments = data.getData().getComments();
                if (comments == null) {
                    return;
                }
                // page decides append versus replace: the response for page 3 is added after pages
                // 1 and 2, while page 1 resets the adapter.
                if (page > 1) {
                    adapter.appendComments(comments);
                } else {
                    // An empty first page shows the empty view; setComments still runs, so old
                    // rows are cleared.
                    if (comments.size() == 0) {
                        progressLayout.showEmpty(R.drawable.common_new_empty, "", "暂无动态");
                    }
                    adapter.setComments(comments);
                }
                refreshView.stopLoadMore();
                refreshView.stopRefresh();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Only a refresh has its indicator stopped here; the error view then covers the
                // list.
                if (refreshing) {
                    refreshView.stopRefresh();
                    refreshing = false;
                }
                showError();
            }
        });
    }

    public void showError() {
        progressLayout.showError(R.drawable.common_ic_net_error,"","","重试", retryListener);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry restarts from page 1 so that the response replaces whatever was shown.
            page = 1;
            loadComments();
        }
    };

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so any click closes the
        // screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_activity_more_comments);
        readArguments();
        if (dynamicId == 0) {
            finish();
            return;
        }
        initViews();
        loadComments();
    }
}

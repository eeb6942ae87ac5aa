/*
 * Lists one game's comments page by page, under a header card with the game icon and the player's
 * score data, with pull-to-refresh and load-more. Callers launch it through start with
 * startActivityForResult, passing a GameInfoBean and a PostScoreData; onCreate finishes at once if
 * either is missing. The shared page and isRefresh fields decide how loadComments treats each
 * response. onRefresh resets to page 1 and replaces the list, onLoadMore increments page and
 * appends, and a failed load-more rolls page back. Writing a comment opens
 * WriteGameCommentActivity with request code 1; a returned PostScoreData rebinds the header and is
 * passed back to the caller on back press.
 */
package com.melvabex.game.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CommentListAdapter;
import com.ixtatec.assistant.PostScoreCardBinder;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.CommentInfo;
import com.melvabex.game.bean.CommentInfoResponse;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.widget.LoadMoreFooter;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class GameCommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EndlessScrollListener.OnLoadMoreListener {
    private ImageView backButton;
    private TextView writeCommentButton;
    private TextView gameNameView;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView commentList;
    private LoadMoreFooter loadMoreView;
    private GameDetailInfo.GameInfoBean gameInfo;
    private GameDetailInfo.PostScoreData postScoreData;
    private CommentListAdapter commentAdapter;

    /**
     * One-based page index sent to getGameComments; only onRefresh, onLoadMore and the rollbacks
     * in loadComments change it.
     */
    private int page = 1;
    /**
     * True makes loadComments replace the list, false makes it append; onRefresh and onLoadMore
     * set it before each request.
     */
    private boolean isRefresh = true;
    private View headerView;
    private CommentHeaderHolder headerHolder;
    //这个值需要返回页面
    private boolean hasPostedScore = false;


    /**
     * Reads loadMoreView, commentAdapter and headerHolder, so initHeader and initViews must have
     * run before the first call.
     */
    private void loadComments() {
        GameManager.getInstance().getService().getGameComments(gameInfo.getGameId(), page).
                subscribe(new BaseResultObserver<CommentInfoResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // Hands the subscription to BaseActivity through addDisposable, so the
                        // activity can dispose it.
                        addDisposable(d);
                    }

                    @Override
                    public void onResult(BaseResult<CommentInfoResponse> response) {
                        // On rc 0, getData() is dereferenced without a null check.
                        if (response != null && response.getRc() == 0) {
                            List<CommentInfo> gameMainCommentInfos = response.getData().getMainComments();
                            // A null or empty list stops the spinner and puts the footer in its
                            // no-more state with empty text; on a refresh it also clears the list
                            // and shows the empty layout.
                            if (gameMainCommentInfos != null && gameMainCommentInfos.size() != 0) {

                                loadMoreView.getView().setVisibility(View.VISIBLE);

                                if (!isRefresh) {
                                    commentAdapter.addComments(gameMainCommentInfos);
                                } else {
                                    commentAdapter.setComments(gameMainCommentInfos);
                                }

                                headerHolder.emptyLayout.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);
                                // Ten items is the full page size. A page of 7 shows the no-more
                                // footer. A page of exactly 10 keeps load-more active, even when
                                // nothing follows; the next request then comes back empty and
                                // takes the empty branch.
                                if (gameMainCommentInfos.size() < 10) {
                                    loadMoreView.showNoMore();
                                } else {
                                    loadMoreView.showLoadMore();
                                }

                            } else {
                                if (isRefresh) {
                                    commentAdapter.setComments(new ArrayList<CommentInfo>());
                                    headerHolder.emptyLayout.setVisibility(View.VISIBLE);
                                }
                                // The toast also appears when a load-more page comes back empty,
                                // not only on refresh.
                                CustomToast.showText((CharSequence) "没有获取到评论数据");
                                refreshLayout.setRefreshing(false);
                                loadMoreView.showNoMore("");
                            }
                        } else {
                            refreshLayout.setRefreshing(false);
                            // Undoes the increment from onLoadMore. If loading page 3 fails, page
                            // returns to 2, so the next onLoadMore asks for 3 again.
                            if (!isRefresh) {
                                page -= 1;
                            }
                            loadMoreView.showLoadMore();
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        if (!isRefresh) {
                            page -= 1;
                        }
                        // An error shows the load-more footer again, so the user can retry by
                        // scrolling.
                        loadMoreView.showLoadMore();
                    }
                });
    }

    /**
     * The caller receives the updated PostScoreData in onActivityResult under requestCode, but
     * only if a score was posted here.
     */
    public static void start(BaseActivity act, GameDetailInfo.GameInfoBean gameInfoBean,
                             GameDetailInfo.PostScoreData postScoreData, int requestCode) {
        Intent intent = new Intent(act, GameCommentListActivity.class);
        intent.putExtra("gameInfoBean", gameInfoBean);
        intent.putExtra("postScoreData", postScoreData);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * maps to false. Using the application context lets this static method run without an
     * activity.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            GlobalApp.CONTEXT.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Must run before initViews, which attaches headerView to the list wrapper; the view is
     * inflated with no parent.
     */
    private void initHeader() {
        headerView = View.inflate(GlobalApp.CONTEXT, R.layout.game_comment_list_header_layout, null);
        headerHolder = new CommentHeaderHolder(headerView);
        headerHolder.bindGameInfo(gameInfo);
        headerHolder.bindScore(postScoreData);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_game_comment_back);
        writeCommentButton = findViewById(R.id.tv_write_comment);
        gameNameView = findViewById(R.id.tv_game_name);
        refreshLayout = findViewById(R.id.sr_feed_comment_layout);
        commentList = findViewById(R.id.rv_game_comment_layout);
        backButton.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        gameNameView.setText(gameInfo.getGameName());

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.game_theme_green_color);
        commentList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        commentList.setHasFixedSize(true);
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentList.setRvLoadMoreListener(this);

        commentAdapter = new CommentListAdapter(this);
        // The wrapper puts the header above the comment items and the footer after them, so the
        // adapter only holds comments.
        HeaderViewAdapter headerAndFooterWrapperPlus = new HeaderViewAdapter(commentAdapter);
        loadMoreView = new LoadMoreFooter(this, commentList);
        headerAndFooterWrapperPlus.addHeaderView(headerView);
        headerAndFooterWrapperPlus.addFooterView(loadMoreView.getView());
        commentList.setAdapter(headerAndFooterWrapperPlus);

        // The footer starts in its no-more state with empty text until the first page arrives.
        loadMoreView.showNoMore("");
    }


    @Override
    public void onLoadMore(int currentPage) {
        isRefresh = false;
        page += 1;
        loadComments();
    }

    /**
     * Adds the game icon and an empty-state layout to the inherited score view holder; bindScore
     * comes from that parent.
     */
    public class CommentHeaderHolder extends PostScoreCardBinder.PostScoreViewHolder {
        private ImageView iconView;
        public LinearLayout emptyLayout;


        public CommentHeaderHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_game_icon);
            emptyLayout = (LinearLayout) view.findViewById(R.id.rl_comment_empty);
        }

        public void bindGameInfo(GameDetailInfo.GameInfoBean gameInfo) {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, gameInfo.getGameIcon(), iconView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to WriteGameCommentActivity.start in onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //拿着新的评论card  刷新card  重置状态
                GameDetailInfo.PostScoreData postScoreData = (GameDetailInfo.PostScoreData) data.getSerializableExtra("postScoreInfo");
                if (postScoreData != null) {
                    this.postScoreData = postScoreData;
                    // Marks that onBackPressed must return the new score to the caller.
                    hasPostedScore = true;
                    headerHolder.bindScore(postScoreData);
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Without a posted score no result is set, so the caller gets RESULT_CANCELED and no data.
        if (hasPostedScore) {
            Intent intent = new Intent();
            intent.putExtra("postScoreInfo", postScoreData);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void readIntentData() {
        gameInfo = (GameDetailInfo.GameInfoBean) getIntent().getSerializableExtra("gameInfoBean");
        postScoreData = (GameDetailInfo.PostScoreData) getIntent().getSerializableExtra("postScoreData");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_comment_list_layout);
        readIntentData();
        // Both extras are required; every later step reads gameInfo and postScoreData without
        // checks.
        if (gameInfo == null || postScoreData == null) {
            CustomToast.showText((CharSequence) "数据错误");
            finish();
        } else {
            initHeader();
            initViews();
            loadComments();
        }
    }


    @Override
    public void onRefresh() {
        // Resets to the first page and replace mode, so the previous list is swapped out rather
        // than extended.
        isRefresh = true;
        page = 1;
        loadComments();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == writeCommentButton) {
            //判断有没有安装
            if (TextUtils.isEmpty(gameInfo.getGameId())) {
                CustomToast.showText((CharSequence) "暂时无法进行评价");
            } else {
                // A game counts as installed if either the sandbox or the device package manager
                // reports it.
                boolean isInstall = SandboxModule.getInstance().isInstall(gameInfo.getGamePkgName());
                boolean isInstall2 = isPackageInstalled(gameInfo.getGamePkgName());
                if (!isInstall && !isInstall2) {
                    CustomToast.showText((CharSequence) "请先安装游戏");
                } else {
                    WriteGameCommentActivity.start(this, gameInfo, 1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, for example after
        // WriteGameCommentActivity closes.
        onRefresh();
    }

}

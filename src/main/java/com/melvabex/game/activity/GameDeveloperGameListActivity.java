/*
 * Shows one developer's games as a paged, pull-to-refresh list, taking the developer's id and name
 * from the launching Intent. onCreate binds the views, reads the extras and, if the id is valid,
 * sets up the list and starts the first request. onRefresh and onLoadMore only adjust the shared
 * pageIndex and loadMode fields and then call loadGameList. Its observer reads those same fields
 * to decide whether to replace or append rows, and which of the empty, content or error states to
 * show.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.DeveloperGameAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.DeveloperGameInfo;
import com.melvabex.game.bean.DeveloperGameResponse;
import com.melvabex.game.widget.LoadMoreFooter;

import java.util.List;

/**
 * 开发者游戏列表
 */

public class GameDeveloperGameListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EndlessScrollListener.OnLoadMoreListener {
    private ProgressRelativeLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private DeveloperGameAdapter gameInfoAdapter;
    private ImageView backButton;
    private TextView developerNameView;
    private LoadMoreFooter loadMoreHelper;
    private String developerName;
    private int developerId;
    /**
     * Page number sent to the server: 1 on first load and refresh, and incremented by onLoadMore
     * before each request.
     */
    private int pageIndex = 1;
    /**
     * 1 means the result replaces the list (first load or refresh), 2 means it is appended (load
     * more).
     */
    private int loadMode = 1;

    private void loadGameList() {
        GameManager.getInstance().getService().fetchDeveloperGame(developerId, pageIndex).subscribe(new BaseResultObserver<DeveloperGameResponse>() {
            @Override
            public void onResult(BaseResult<DeveloperGameResponse> value) {
                // Only a non-null result with rc 0 counts as success; anything else goes to the
                // error state.
                if (value != null && value.getRc() == 0) {
                    List<DeveloperGameInfo> gameInfos = value.getData().gameInfo;
                    // The empty view is shown only when replacing, so an empty page during
                    // load-more keeps the rows already shown.
                    if (loadMode == 1 && gameInfos.size() == 0) {
                        progressLayout.showEmpty(R.drawable.common_new_empty,
                                "", "暂无数据");
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    progressLayout.showContent();
                    // Fewer than 10 games is taken as the last page: 7 results show the "no more"
                    // footer, while exactly 10 keep load-more available.
                    if (gameInfos.size() < 10) {
                        loadMoreHelper.showNoMore();
                    } else {
                        loadMoreHelper.showLoadMore();
                    }
                    if (loadMode == 2) {
                        gameInfoAdapter.addGames(value.getData().gameInfo);
                    } else {
                        gameInfoAdapter.setGames(value.getData().gameInfo);
                    }
                    refreshLayout.setRefreshing(false);
                } else {
                    // On failure the footer text is cleared, the spinner is stopped and an error
                    // view with a retry button replaces the list.
                    loadMoreHelper.showNoMore("");
                    refreshLayout.setRefreshing(false);
                    progressLayout.showError(R.drawable.common_ic_net_error,
                            getResources().getString(R.string.common_progressActivityErrorButton),
                            getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                            getResources().getString(R.string.common_progressActivityErrorButton), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry re-sends the same pageIndex and loadMode that failed.
                                    progressLayout.showLoading();
                                    loadGameList();
                                }
                            });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                loadMoreHelper.showNoMore("");
                refreshLayout.setRefreshing(false);
                progressLayout.showError(R.drawable.common_ic_net_error,
                        getResources().getString(R.string.common_progressActivityErrorButton),
                        getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                        getResources().getString(R.string.common_progressActivityErrorButton), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progressLayout.showLoading();
                                loadGameList();
                            }
                        });
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as an
     * application context.
     */
    public static void start(Context context, int developerId, String developerName) {
        Intent intent = new Intent(context, GameDeveloperGameListActivity.class);
        intent.putExtra("developer", developerName);
        intent.putExtra("developerId", developerId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Needs the fields bound in onCreate first. The game adapter is wrapped in a HeaderViewAdapter
     * so the load-more footer sits below the last game. The footer starts blank until the first
     * result arrives.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.game_theme_green_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRvLoadMoreListener(this);
        gameInfoAdapter = new DeveloperGameAdapter(this);
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(gameInfoAdapter);
        loadMoreHelper = new LoadMoreFooter(this, recyclerView);
        headerViewAdapter.addFooterView(loadMoreHelper.getView());
        recyclerView.setAdapter(headerViewAdapter);
        loadMoreHelper.showNoMore("");
        developerNameView.setText(developerName);
        backButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
        developerName = getIntent().getStringExtra("developer");
        // A missing id reads as 0, which onCreate treats as invalid.
        developerId = getIntent().getIntExtra("developerId", 0);
    }

    @Override
    public void onLoadMore(int repos) {
        // Advances the page and switches to append mode before requesting, so the observer adds
        // the new games after the existing ones.
        pageIndex++;
        loadMode = 2;
        loadMoreHelper.showLoadMore();
        loadGameList();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_developer_game_list_layout);
        progressLayout = findViewById(R.id.progressLayoutId);
        refreshLayout = findViewById(R.id.sr_developer_game_layout);
        recyclerView = findViewById(R.id.rv_developer_game_layout);
        backButton = findViewById(R.id.iv_developer_back);
        developerNameView = findViewById(R.id.tv_developer_name);
        readIntentExtras();
        // Without a developer id the screen closes at once, skipping view setup and the network
        // request.
        if (developerId == 0) {
            finish();
        } else {
            initViews();
            progressLayout.showLoading();
            loadGameList();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 in replace mode, so the response overwrites whatever pages
        // were loaded before.
        pageIndex = 1;
        loadMode = 1;
        loadGameList();
    }
}

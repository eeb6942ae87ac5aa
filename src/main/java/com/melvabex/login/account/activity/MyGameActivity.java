/*
 * Shows the signed-in user's games in a paged list with pull-to-refresh and automatic load-more.
 * onCreate sets the layout, initViews wires the views and the refresh listener, then page 0 is
 * requested. Each loadGames response changes the shared games list that the adapter holds: page 0
 * replaces its contents and later pages append to it. The fields page, isRefreshing and
 * isFirstLoad are shared between the listener callbacks and the response observer. Only that
 * observer clears the flag and stops the refresh indicators.
 */
package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.MyGamesAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.MyGamesBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends BaseActivity implements View.OnClickListener {

    private ProgressRelativeLayout progressLayout;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private boolean isRefreshing;
    private ImageView backView;
    /**
     * Index of the last page requested. Refresh and the error-view retry reset it to 0, and
     * load-more adds 1 before each request.
     */
    public int page = 0;
    private MyGamesAdapter adapter;
    /**
     * Stays true until the first response that goes to the else branch, so the empty view can
     * appear only for an empty first page.
     */
    private boolean isFirstLoad = true;
    /**
     * The adapter is given this same list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<MyGamesBean.MyGame> games = new ArrayList<>();

    private void initViews() {
        progressLayout = findViewById(R.id.my_games_root);
        refreshView = findViewById(R.id.my_games_xrl);
        recyclerView = findViewById(R.id.my_games_rv);
        backView = findViewById(R.id.iv_my_games_back);

        backView.setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);

        refreshView.setCustomHeaderView(new SmileyHeaderView(GlobalApp.CONTEXT));
        adapter = new MyGamesAdapter(this, games);
        recyclerView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                // Ignores another pull while a page-0 request is still open. onResult and onError
                // clear the flag.
                if (isRefreshing) return;
                page = 0;
                isRefreshing = true;
                loadGames(page);
            }

            @Override
            public void onLoadMore(boolean auto) {
                // Clearing the flag here means a pull-down is not ignored while a later page is
                // loading.
                isRefreshing = false;
                // After page 0 has loaded, the first load-more requests page 1, the next one page
                // 2, and so on.
                page = page + 1;
                loadGames(page);
            }

        });
    }

    /**
     * pageIndex is captured by the observer, which uses it to decide between replacing and
     * appending.
     */
    private void loadGames(int pageIndex) {
        ApiProvider.getInstance().getApi().getMyGames(pageIndex).subscribe(new BaseResultObserver<MyGamesBean>() {

            @Override
            public void onResult(BaseResult<MyGamesBean> baseResult) {
                // Both indicators are stopped on every result, whichever one started the request.
                progressLayout.showContent();
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                if (isRefreshing) isRefreshing = false;
                // An unsuccessful result, or one with null data or a null list, leaves the list
                // unchanged and shows no message.
                if (baseResult.isSuccessful() && baseResult.getData() != null && baseResult.getData().getMyGames() != null) {
                    // An empty first page shows the empty state. Once a non-empty page has loaded,
                    // an empty page simply adds nothing.
                    if (isFirstLoad && baseResult.getData().getMyGames().size() == 0) {
                        progressLayout.showEmpty(R.drawable.common_new_empty, "", "暂无游戏");
                    } else {
                        isFirstLoad = false;
                        // For example, a refresh that returns 5 games clears the old rows and adds
                        // those 5. A page-0 result with 0 games keeps the old rows.
                        if (pageIndex == 0 && baseResult.getData().getMyGames().size() > 0) games.clear();
                        games.addAll(baseResult.getData().getMyGames());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The flag is reset so the next pull is accepted. The retry button restarts from
                // page 0, and that response replaces the list.
                super.onError(e);
                isRefreshing = false;
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                progressLayout.showError(R.drawable.common_ic_net_new_error, "", "", "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 0;
                        loadGames(page);
                    }
                });
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                super.onSubscribe(disposable);
                // Registering the disposable with the base activity ties the request to the
                // activity's lifetime.
                addDisposable(disposable);
            }

        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_my_games_activity);
        initViews();
        loadGames(page);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGameActivity.class);
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any click it receives finishes
        // the screen.
        finish();
    }
}

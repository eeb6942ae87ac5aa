/*
 * Shows favorite games that are not yet present in the sandbox, with an empty-state view when none
 * remain. loadFavorites rereads FavoriteGameStore, drops every game for which SandboxModule
 * returns package info, and refills visibleGames in place. It runs on each onResume and from the
 * retry listener, so the list reflects installs made elsewhere. The adapter receives visibleGames
 * once in initViews and sees later changes through that same list.
 */
package com.melvabex.favorites.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.FavoriteGameAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.favorites.FavoriteGameStore;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import android.content.pm.PackageInfo;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteGameActivity extends BaseActivity implements View.OnClickListener {

    private ProgressRelativeLayout progressLayout;
    private TextView titleView;
    private RelativeLayout emptyView;
    private ImageView backButton;
    /**
     * Retry action that reruns loadFavorites.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFavorites();
        }
    };
    /**
     * Shared with gameAdapter; it is cleared and refilled, never reassigned, so the adapter keeps
     * seeing current data.
     */
    private List<FavoriteGameInfo> visibleGames = new ArrayList<>();
    private List<FavoriteGameInfo> favoriteGames;
    private FavoriteGameAdapter gameAdapter;
    private LoadRecyclerView gamesRecyclerView;
    private XRefreshView refreshView;
    private void loadFavorites() {
        if (!loading) progressLayout.showLoading();
        visibleGames.clear();
        favoriteGames = FavoriteGameStore.getGames();
        // Removes, through the iterator, each favorite whose package the sandbox already knows,
        // since a non-null PackageInfo means it is installed there.
        Iterator<FavoriteGameInfo> iterator = favoriteGames.iterator();
        while (iterator.hasNext()) {
            FavoriteGameInfo game = iterator.next();
            PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(game.getPkgName());
            if (packageInfo != null) {
                iterator.remove();
            }
        }
        visibleGames.addAll(favoriteGames);
        progressLayout.showContent();
        if (visibleGames.size() > 0) {
            emptyView.setVisibility(View.GONE);
            gameAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            gameAdapter.notifyDataSetChanged();
        }
        // Pull refresh and load-more are disabled in initViews; these calls end any indicator
        // still shown.
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        loading = false;
    }

    private boolean loading;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FavoriteGameActivity.class));
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("收藏游戏");
        refreshView = findViewById(R.id.favorite_game_srl);
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomHeaderView(new SmileyHeaderView(this));
        gamesRecyclerView = findViewById(R.id.games_rv);
        gamesRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        gameAdapter = new FavoriteGameAdapter(this, visibleGames);
        gamesRecyclerView.setAdapter(gameAdapter);
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.favorite_game_progress);
        emptyView = (RelativeLayout) findViewById(R.id.favorite_no_game);

    }

    @Override
    public void onClick(View v) {
        // Any click registered on this listener finishes the activity; only the back button is
        // attached to it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity_game);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFavorites();
    }
}

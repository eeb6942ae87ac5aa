/*
 * Hosts the my-games screen: a four-column grid of installed games fed through
 * InstalledGameAdapter, a favorites button showing how many favorites are not yet in the sandbox,
 * a custom-game section, and an auto-scrolling banner with a line indicator. onFinishInflate must
 * run before any of the public setters, because it looks up every child and creates the adapter
 * they use. Pull-to-refresh starts a package scan and stops the spinner when that scan reports
 * back. It is allowed only while the app bar is fully expanded.
 */
package com.melvabex.favorites.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.BannerPagerAdapter;
import com.ixtatec.assistant.InstalledGameAdapter;
import com.ixtatec.assistant.PackageFileScanner;
import com.melvabex.common.install.PackageFile;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.AutoScrollViewPager;
import com.melvabex.common.weigdt.LinePageIndicator;
import com.melvabex.favorites.FavoriteGameStore;
import com.melvabex.favorites.R;
import com.melvabex.favorites.activity.FavoriteGameActivity;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.favorites.bean.InstalledGameInfo;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyGameView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "MyGameView";
    public static final String MyGameView_half = "MyGameView_half";

    private com.melvabex.favorites.CustomGameView customGameView;

    private RecyclerView favorite_game_rv;

    private FavoriteBottomView favorite_game_go;
    private ViewGroup layId_content;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinePageIndicator line_page_indicator;
    private InstalledGameAdapter myGameAdapter;
    private List<FavoriteGameInfo> favoriteGameInfos;
    private List<InstalledGameInfo> gamesList = new ArrayList<>();
    private FavoriteBean.GameFavorite gameFavorite;
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here. showCount is 7 below a screen height of 1920 pixels and 11 at or above it; for
     * example, a height of 1280 gives 7.
     */
    int screenHeight = DensityUtils.getScreenHeight(getContext());
    int showCount = screenHeight < 1920 ? 7 : 11;
    private ImageView main_banner;
    private RelativeLayout main_banner_root;
    private AutoScrollViewPager auto_scroll_viewpager;

    public MyGameView(Context context) {
        super(context);
    }

    public MyGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only the favorites button is registered with this listener, in onFinishInflate.
        if (v.getId() == R.id.favorite_game_go) {
            FavoriteGameActivity.start(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        favorite_game_rv = (RecyclerView) findViewById(R.id.favorite_game_rv);
        favorite_game_go = (FavoriteBottomView) findViewById(R.id.favorite_game_go);
        favorite_game_go.setActionName("收藏的游戏");
        customGameView = (com.melvabex.favorites.CustomGameView) findViewById(R.id.customGameView);
        layId_content = (ViewGroup) findViewById(R.id.layId_content);
        appBarLayout = (AppBarLayout) findViewById(R.id.ab_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.favorite_game_srl);
        main_banner_root = (RelativeLayout) findViewById(R.id.main_banner_root);
        line_page_indicator = (LinePageIndicator) findViewById(R.id.line_page_indicator);
        auto_scroll_viewpager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_viewpager);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_theme_green_color));

        // The offset is 0 when the app bar is fully expanded and negative as it collapses. A pull
        // therefore starts a refresh only when the bar is fully open.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, i) -> {
            if (i >= 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener is registered before startScan so it is in place when the scan
                // reports. It unregisters itself on the first onScanned, so later scans neither
                // reach it nor stop the spinner through it.
                PackageFileScanner.getInstance().addListener(new PackageFileScanner.ScanListener() {
                    @Override
                    public void onScanned(List<PackageFile> packFiles) {
                        PackageFileScanner.getInstance().removeListener(this);

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

                PackageFileScanner.getInstance().startScan();
            }
        });
        favorite_game_go.setOnClickListener(this);
        favorite_game_rv.setHasFixedSize(true);
        favorite_game_rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        myGameAdapter = new InstalledGameAdapter(getContext());
        favorite_game_rv.setAdapter(myGameAdapter);
    }

    public void setMyGameView(List<InstalledGameInfo> games) {
        // Favorites whose package the sandbox already returns from getPackageInfo are dropped, and
        // the button shows how many remain. For example, 5 stored favorites with 2 already in the
        // sandbox show 3.
        favoriteGameInfos = FavoriteGameStore.getGames();
        // An explicit Iterator is used because removing elements inside a for-each loop throws
        // ConcurrentModificationException.
        Iterator<FavoriteGameInfo> it = favoriteGameInfos.iterator();
        while (it.hasNext()) {
            FavoriteGameInfo deskGameInfo = it.next();
            if (SandboxModule.getInstance().getPackageInfo(deskGameInfo.getPkgName()) != null) {
                it.remove();
            }
        }
        favorite_game_go.setActionNum(favoriteGameInfos.size());
        // gamesList is cleared and refilled rather than replaced, so the adapter is always handed
        // the same list instance, holding a copy of the caller's entries.
        gamesList.clear();
        gamesList.addAll(games);
        myGameAdapter.setFavoriteGames(gamesList);
    }

    public void showCustomGame(List<AdventureGameInfoList.AdventureGameInfo> customList) {
        customGameView.showCustomGame(customList);
    }

    public void showMainBannerView(List<FavoriteBannerDataBean.MainBannerInfo> mainBannerList) {
        line_page_indicator.setVisibility(View.VISIBLE);
        auto_scroll_viewpager.setVisibility(View.VISIBLE);
        main_banner_root.setVisibility(View.VISIBLE);
        // A fresh adapter is built on every call. The indicator is bound to the pager before
        // setBanners receives both the indicator and the banner list.
        BannerPagerAdapter bannerPagerAdapter = new com.ixtatec.assistant.BannerPagerAdapter(auto_scroll_viewpager);
        auto_scroll_viewpager.setAutoScroll(true);
        auto_scroll_viewpager.setAdapter(bannerPagerAdapter);
        line_page_indicator.setViewPager(auto_scroll_viewpager);
        bannerPagerAdapter.setBanners(line_page_indicator, mainBannerList);
    }
}

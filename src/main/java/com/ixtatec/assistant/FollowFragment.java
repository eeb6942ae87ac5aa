/*
 * Shows the feed that getFollowingsDynamic returns for one tag in a pull-to-refresh RecyclerView
 * whose list can also hold ADCardWithoutCorner ad items. While useCache is true, onVisible first
 * renders the JSON cached under "follow_fragment" plus tagId and then fetches the first slice. The
 * first successful fetch requests ad cards, overwrites that cache and turns caching off, so later
 * shows do not reload. Pull-refresh and onBtnClick restart at page 1, load-more appends from the
 * last item's stamp, and refreshable gates new refreshes. Comment and gift events bump the counts
 * of matching items in place.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.EventDispatcher;
import com.melvabex.common.base.OnEventListener;
import com.melvabex.common.base.PageName;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.weigdt.RecyclerScrollListener;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.m.ADCardWithoutCorner;
import com.melvabex.gift.GiftEventHub;
import com.melvabex.gift.GiftEventListener;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.feed.DynamicBtnClickLIstener;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@PageName(pageName = "FollowFragment")
public class FollowFragment extends AdCardFragment implements View.OnClickListener,
        CardActionListener, OnEventListener, GiftEventListener, DynamicBtnClickLIstener {
    private FeedTypeAdapter adapter;
    /**
     * List given to the adapter; holds FollowBean.Dynamics items and ad items, and is emptied by
     * each first-slice result.
     */
    private List<Object> dynamics = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private LinearLayout adContainer;
    private ImageView emptyImage;
    /**
     * Stamp of the last item in the latest non-empty response, used as the cursor for load-more.
     */
    private long lastStamp = 0;
    /**
     * Set by the first successful response so that requestCards runs only once per fragment
     * instance.
     */
    private boolean initialLoaded = false;
    private List<Integer> selectedIds;
    /**
     * True until the first successful response; while true, onVisible shows the cache and reloads,
     * and a successful result is written to the cache.
     */
    private boolean useCache = true;
    private ProgressRelativeLayout progressLayout;
    /**
     * Page number sent with each request; set to 1 by a refresh and increased by load-more.
     */
    private int page =1;
    private XRefreshView refreshView;
    /**
     * A new refresh starts only while this is false. It is set true when a refresh begins, and
     * cleared when a load finishes or fails, when loadData has nothing to load, and by onLoadMore.
     */
    private boolean refreshable = true;
    private RecyclerView recyclerView;


    /**
     * Read from the fragment arguments; it keys both the request and the cache entry.
     */
    private int tagId;
    /**
     * Last JSON read from the cache; onError checks it to tell whether cached content is already
     * on screen.
     */
    private String chachedJson;

    @Override
    protected int getAdTagId() {
        return tagId;
    }

    @Override
    protected int getAdPosition() {
        return 0;
    }



    /**
     * The error view's retry asks again for the first slice with a zero stamp.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(0, 0);
            progressLayout.setBackgroundColor(Color.WHITE);
        }
    };

    public static Fragment newInstance() {
        Fragment fragment = new FollowFragment();
        return fragment;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        FeedStateManager.getInstance().setCount(2);
        // The empty view tracks login state on every show; logged out, the list is hidden and
        // tapping the empty view starts login.
        if (!AccountModule.getInstance().isLogined()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Shows cached data at once, then fetches fresh data and reloads the ad; this runs on
        // every show until the first success.
        if (useCache) {
            loadCache(0);
            loadData(0, 0);
            refreshAd();
        }
        // Registers this page as the handler for onBtnClick each time it is shown.
        FeedStateManager.getInstance().setDynamicBtnClickListener(this);
     }

    private void loadCache(int slide) {
        // Only first-slice loads read the cache; TextUtils.isEmpty treats a missing and an empty
        // entry alike, leaving the screen to loadData.
        if (slide == 0 && useCache) {
            chachedJson = MmkvStore.getInstance().getString("follow_fragment"+tagId);
            if (!TextUtils.isEmpty(chachedJson)) {
                showDynamics(slide, UtilJsonParse.jsonStringToBean(chachedJson, FollowBean.class));
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }
        }
    }

    private void loadData(final int slide, long lastStamp) {
        if (AccountModule.getInstance().isLogined()) {
            // The full loading view appears only for an empty list, so a refresh over existing
            // content keeps it on screen.
            if (dynamics.size() <= 0) {
                progressLayout.showLoading();
            }
            // Slide 0 with a zero stamp asks for a first slice whose result replaces the list;
            // slide 1 carries lastStamp and its result is appended.
            FeedStateManager.getInstance().getStore().getFollowingsDynamic(slide, lastStamp, tagId, page)
                    .subscribe(new BaseResultObserver<FollowBean>() {
                        @Override
                        public void onResult(BaseResult<FollowBean> result) {
                            if (result == null) {
                                showErrorState();
                            } else if (result.getRc() == 13) {
                                showErrorState();
                                CustomToast.showText(result.getMsg());
                                AccountModule.getInstance().login();
                            //如果请求失败,数据错误
                            } else if (result.getRc() != 0) {
                                showErrorState();
                                CustomToast.showText(result.getMsg());
                            } else {
                                // 第一次请求数据回来请求广告
                                if (!initialLoaded) {
                                    initialLoaded = true;
                                    requestCards();
                                }
                                // Only the first successful response is cached, since useCache is
                                // cleared right after; later refreshes and pages never overwrite
                                // it.
                                if(useCache) {
                                    String json = UtilJsonParse.objToJsonString(result.getData());
                                    MmkvStore.getInstance().putString("follow_fragment" + tagId, json);
                                }
                                useCache = false;
                                // A success with null data still stops the indicators but leaves
                                // the list unchanged.
                                if (result.getData() != null) {
                                    showDynamics(slide, result.getData());
                                }
                                refreshView.stopRefresh();// 停止刷新，终止正在刷新的操作
                                refreshView.stopLoadMore();//结束正在加载更多的操作
                            }
                            // Runs after the branches above; on any failure it clears refreshable
                            // so the next pull can start a refresh.
                            if (result == null || result.getRc() != 0) {
                                refreshable = false;
                                refreshView.stopRefresh();
                                refreshView.stopLoadMore();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // If the first load fails after cached content was shown, the error
                            // view is skipped and the cache is retired; in every other case the
                            // error view replaces the list.
                            if (!useCache || TextUtils.isEmpty(chachedJson)) {
                                if(refreshable == true){
                                    refreshable = false;
                                }
                                showErrorState();
                            } else {
                                useCache = false;
                            }
                            refreshView.stopRefresh();// 停止刷新，终止正在刷新的操作
                            refreshView.stopLoadMore();//结束正在加载更多的操作
                        }
                    });
        } else {
            // Logged out: nothing is requested, and the flag and indicators are reset so a later
            // pull can try again.
            refreshable = false;
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }


    /**
     * Applies a response to the list. An empty response turns off load-more, and the login check
     * at the end shows the login view when logged out.
     */
    private void showDynamics(int slide, FollowBean followBean) {
        // Example: a refresh (slide 0) returning 5 items empties the list and shows those 5; a
        // load-more (slide 1) returning 5 adds them after the existing items.
        if(slide==0){
            dynamics.clear();
        }
        progressLayout.showContent();
        List<FollowBean.Dynamics> items = followBean.getDynamics();
        if (items == null || items.isEmpty()) {
            // An empty response disables load-more until a later non-empty one turns it back on.
            refreshView.setPullLoadEnable(false);
            if(slide==0){
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setBackgroundResource(R.drawable.common_bg_no_feed);

            }
            if(slide==1) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshView.setPullLoadEnable(true);//滑动到底部可以加载更多
            // The last item's stamp becomes the cursor for the next load-more.
            lastStamp = items.get(items.size() - 1).getStamp();
            dynamics.addAll(items);
        }
        if(!AccountModule.getInstance().isLogined()){//未登录
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.common_bg_no_login);
        }else if (slide != 0 || (items != null && !items.isEmpty())) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The count includes ad items, since dynamics holds both kinds.
        if(dynamics.size()>=10){
            progressLayout.setBackgroundColor(Color.TRANSPARENT);
        }else {
            progressLayout.setBackgroundColor(Color.WHITE);
        }
        // The whole list is handed over again after each change; no per-item change notices are
        // sent here.
        adapter.setData(dynamics);
        if(refreshable == true){
            refreshable = false;
        }
        refreshView.stopRefresh();// 停止刷新，终止正在刷新的操作
        refreshView.stopLoadMore();//结束正在加载更多的操作
    }

    private void initViews(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_bg);
        emptyLayout.setOnClickListener(this);
        progressLayout = (ProgressRelativeLayout) view.findViewById(R.id.follow_progress);
        refreshView = (XRefreshView) view.findViewById(R.id.srl_my_topic);
        recyclerView = (RecyclerView) view.findViewById(R.id.follow_lrv);
        adContainer = (LinearLayout) view.findViewById(R.id.ll_adContainer);
        emptyImage = (ImageView) view.findViewById(R.id.iv_bg);

        //考虑到RecyclerView宽高不会变化，可以提升效率
        recyclerView.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerScrollListener());
        refreshView.setPullLoadEnable(false); //默认false
        //设置下拉刷新是否可用
        refreshView.setPullRefreshEnable(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                // Same steps as onBtnClick: update the login prompt, mark a refresh as running, go
                // back to page 1, reload the first slice and reload the ad.
                if(refreshable == false){
                    if(!AccountModule.getInstance().isLogined()){
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.common_bg_no_login);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    refreshable = true;
                    page = 1;
                    loadData(0, 0);
                    refreshAd();
                }
            }
            @Override
            public void onLoadMore(boolean isLoadMore) {
                // Load-more is not gated; it only clears refreshable.
                refreshable = false;
                // Nothing is loaded while the list is empty, since there is no stamp to continue
                // from.
                if(dynamics.size()>0){
                    if(!AccountModule.getInstance().isLogined()){
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.common_bg_no_login);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    page += 1;
                    loadData(1, lastStamp);
                }
            }
        });

        adapter = new FeedTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        adContainer = (LinearLayout) view.findViewById(R.id.ll_adContainer);
        emptyLayout.setOnClickListener(this);
    }


    @Override
    public void onEvent(int i) {
        // Ad items are skipped and each other item's id string is parsed as an int, so a
        // non-numeric id throws NumberFormatException. Example: event 42 on an item with id "42"
        // and 3 comments leaves it with 4.
        for (Object dynamic : dynamics) {
            if (!(dynamic instanceof ADCardWithoutCorner)) {
                if (i == Integer.parseInt(((FollowBean.Dynamics) dynamic).getDynamic_id())) {
                    int commentCount = ((FollowBean.Dynamics) dynamic).getCommentCount();
                    ((FollowBean.Dynamics) dynamic).setCommentCount(++commentCount);
                    adapter.setData(dynamics);
                }
            }
        }
    }

    @Override
    public void onGiftSent(int i) {
        // Same matching as onEvent, but it bumps the gift count.
        for (Object dynamic : dynamics) {
            if (!(dynamic instanceof ADCardWithoutCorner)) {
                if (i == Integer.parseInt(((FollowBean.Dynamics) dynamic).getDynamic_id())) {
                    int giftCount = ((FollowBean.Dynamics) dynamic).getGiftCount();
                    ((FollowBean.Dynamics) dynamic).setGiftCount(++giftCount);
                    adapter.setData(dynamics);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping the empty view starts login, whether it shows the no-login or the no-feed image.
        if (v == emptyLayout) {
            AccountModule.getInstance().login();
        }
    }

    public void showErrorState() {
        // The error view's button runs retryClickListener.
        progressLayout.showError(R.drawable.common_ic_net_error
                , getResources().getString(R.string.feed_progressActivityErrorButton)
                , getResources().getString(R.string.feed_progressActivityErrorContentPlaceholder)
                , getResources().getString(R.string.feed_progressActivityErrorButton)
                , retryClickListener);
    }

    @Override
    public void onBtnClick() {
        // Same as a pull refresh.
        if(refreshable == false){
            if(!AccountModule.getInstance().isLogined()){
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.common_bg_no_login);
            }else {
                emptyLayout.setVisibility(View.GONE);
            }
            refreshable = true;
            page = 1;
            loadData(0, 0);
            refreshAd();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment_dynamic_follow, null);
        // getArguments() returns null when none were set, so the fragment must be given arguments
        // containing tagId before its view is created.
        tagId = getArguments().getInt("tagId");
        initViews(view);
        selectedIds = AppPreferences.getAdPositions();
        GiftEventHub.addListener(this);//注册礼物事件监听器
        // Both registrations are undone in onDestroy.
        EventDispatcher.register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftEventHub.removeListener(this);
        EventDispatcher.unregister(this);
    }

    @Override
    public void onItemClick(Card card) {
        // Tapping an ad card loads a new ad; taps on other cards do nothing here.
        if(card instanceof ADCardWithoutCorner){
            refreshAd();
        }

    }
    @Override
    public void onItemDelete(Card card) {
        // Removes every ad item from the list, not only the card passed in, then hands the list to
        // the adapter again.
        if(card instanceof ADCardWithoutCorner){
            for (Iterator<Object> iterator = dynamics.iterator(); iterator.hasNext(); ) {
                Object o = iterator.next();
                if (o instanceof ADCardWithoutCorner) {
                    iterator.remove();
                }
            }
            adapter.setData(dynamics);
        }
    }
    @Override
    public void onItemMoreActionClick(Card card, View view) {

    }




    @Override
    public void onResume() {
        super.onResume();
    }

}

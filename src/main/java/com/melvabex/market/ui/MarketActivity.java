/*
 * Shows a shop screen built from one market request. The request fills goodsTypeList with an
 * optional header row (the user's score, red envelopes, avatar and VIP info) followed by goods
 * sections, and each section is drawn as a grid of goods cards. goodsTypeList is shared by the
 * load callback, MarketAdapter, the countdown timer and RefreshHandler, which runs on its own
 * HandlerThread. Every second while the list is non-empty, the timer adds 1000 ms to
 * countdownMillis and posts a message that lowers the discount end times of the goods in row 1. A
 * pull-to-refresh, or an activity result of 10000, sets refreshing so that the next successful
 * load replaces the rows instead of appending to them.
 */
package com.melvabex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.MarketPayLauncher;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.market.MarketApi;
import com.melvabex.market.R;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both the pull-to-refresh and the load-more callbacks end in loadMarketData, so refresh and
 * paging share one result handler.
 */
public class MarketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EndlessScrollListener.OnLoadMoreListener {

    /**
     * 加载loadingView
     */
    private ProgressRelativeLayout progressLayout;
    /**
     * Disabled in initViews and enabled only once a load result arrives, so no pull-to-refresh can
     * start before the first response.
     */
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    /**
     * Its view is the footer of wrapperAdapter. It shows the loading state while a request runs
     * and the no-more state after a successful load or when a refresh starts.
     */
    private LoadMoreFooter loadMoreHelper;
    private MarketAdapter marketAdapter;
    /**
     * Holds marketAdapter plus the load-more footer; the RecyclerView is given this wrapper, not
     * marketAdapter directly.
     */
    private HeaderViewAdapter wrapperAdapter;
    /**
     * Set only by onRefresh and cleared by the next successful load, which then empties
     * goodsTypeList and vipList before adding the new rows. Without it, new sections are appended
     * after the existing rows.
     */
    private boolean refreshing;
    /**
     * Read from the display in onCreate and used as the width of the header row, which is inflated
     * without a parent.
     */
    private int screenWidth;

    /**
     * Created in onCreate on a new HandlerThread's looper; onTick dereferences it, so the timer is
     * started only after this is assigned.
     */
    private RefreshHandler refreshHandler;

    //倒计时设置的时间
    private Long countdownMillis = 0l;

    /**
     * Rows of the main list; index 0 is the header row when one was added, and every other element
     * is a goods section.
     */
    private List<MarketBean.ShopListBean.GoodsTypeListBean> goodsTypeList = new ArrayList<>();

    /**
     * Replaced only when a response carries a non-empty VIP list; its emptiness decides whether
     * the header shows the not-VIP layout or the horizontal VIP list.
     */
    private List<MarketBean.VipBean> vipList = new ArrayList<>();

    /**
     * Index of the last row whose id is 3, found after each successful load. If no row matches, it
     * keeps its earlier value (0 at first).
     */
    private int vipTabPosition;

    /**
     * Red envelope count from the latest successful response, handed to the pay launcher when a
     * goods card is tapped.
     */
    private int redEnvelopes;

    /**
     * onLoadMore starts a request only when this is non-empty.
     */
    private String marketKey;

    // 每次执行的时候加一秒
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24 * 3, 1000) {
        // Runs once a second for at most three days (1000*60*60*24*3 = 259,200,000 ms, so 259,200
        // ticks). Each tick with a non-empty list posts message 0 to refreshHandler, which then
        // adjusts the goods end times on the background thread.
        @Override
        public void onTick(long millisUntilFinished) {
            synchronized (countdownMillis) {
                if (goodsTypeList.size() > 0) {
                    countdownMillis += 1000;
                    refreshHandler.obtainMessage(0).sendToTarget();
                } else {
                    countdownMillis = 0l;
                }
            }
        }

        // Nothing restarts the timer, so after three days the ticks and the end-time updates stop.
        @Override
        public void onFinish() {

        }
    };

    /**
     * The order matters: views are built first, then the handler thread and refreshHandler, and
     * only then is the timer started, because every tick uses refreshHandler. The loading layout
     * is shown before the first request so the screen is covered until its result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_layout);

        initViews();
        HandlerThread handleThread = new HandlerThread(getClass().getName());
        handleThread.start();
        refreshHandler = new RefreshHandler(handleThread.getLooper());
        countDownTimer.start();
        this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        showLoadingLayout();
        loadMarketData();

    }

    /**
     * Cancelling the timer stops new tick messages. Quitting the looper ends the HandlerThread and
     * drops any messages still queued for RefreshHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (refreshHandler != null) {
            refreshHandler.getLooper().quit();
        }
    }

    /**
     * Pull-to-refresh starts disabled and the footer starts in the loading state; both change when
     * loadMarketData receives a result.
     */
    private void initViews() {
        //返回
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressLayout = findViewById(R.id.progressLayId);
        refreshLayout = findViewById(R.id.layId_refresh);
        refreshLayout.setColorSchemeResources(R.color.market_theme_green_color);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_loading_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRvLoadMoreListener(this);
        marketAdapter = new MarketAdapter();
        loadMoreHelper = new LoadMoreFooter(this, recyclerView);

        // The footer view is registered on the wrapper before it is set as the RecyclerView
        // adapter, so the first layout already includes it.
        wrapperAdapter = new HeaderViewAdapter(marketAdapter);
        wrapperAdapter.addFooterView(loadMoreHelper.getView());
        recyclerView.setAdapter(wrapperAdapter);
        loadMoreHelper.showLoadMore();
    }

    /**
     * 加载三级loading
     */
    private void showLoadingLayout() {
        progressLayout.showLoading();
    }

    /**
     * Sends one market request. Its callback resets the spinner, pull-to-refresh and footer on
     * every result, then rebuilds or extends goodsTypeList from a successful response.
     */
    private void loadMarketData() {
        MarketApi.getInstance().getMarketService().getMarketData().subscribe(
                new BaseResultObserver<MarketBean>() {
                    @Override
                    public void onResult(BaseResult<MarketBean> result) {
                        // Results that arrive after the activity starts finishing are ignored, so
                        // views are not touched on a screen that is going away.
                        if (isFinishing()) {
                            return;
                        }
                        // These UI resets run before the result is checked, so a failed request
                        // still ends the refresh spinner and re-enables pull-to-refresh.
                        progressLayout.showContent();
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        loadMoreHelper.showLoadMore();
                        try {
                            // A null result or a non-zero rc counts as failure. The error layout
                            // appears only if no rows are shown yet; otherwise the existing
                            // content stays.
                            if (null == result || result.getRc() != 0) {
                                showErrorIfEmpty();
                                return;
                            }
                            resetCountdown();
                            if (refreshing) {
                                refreshing = false;
                                goodsTypeList.clear();
                                vipList.clear();
                            }
                            // The header is added only when the list is empty at this point (first
                            // load, or just cleared by a refresh) and the user is logged in, so it
                            // can sit only at index 0. A signed-out user gets sections starting at
                            // index 0.
                            if (goodsTypeList.size() == 0 && AccountModule.getInstance().isLogined()) {
                                MarketBean.ShopListBean shopListBean = result.getData().getShopList();
                                MarketBean.ShopListBean.HeaderItem headerItem = new MarketBean.ShopListBean.HeaderItem(shopListBean.getUserRedEnvelopes(),
                                        shopListBean.getUserScore(),
                                        shopListBean.getUserIcon(),
                                        shopListBean.getUserName(),
                                        shopListBean.getVipLevel(),
                                        shopListBean.getVipData(),
                                        shopListBean.getAdFreeData());
                                goodsTypeList.add(new MarketBean.ShopListBean.GoodsTypeListBean(headerItem));
                                // Copies the score from the response into AccountModule as well as
                                // into the header item.
                                AccountModule.getInstance().setScore(shopListBean.getUserScore());
                            }
                            // An empty VIP list in the response leaves the previous entries in
                            // place, unless a refresh already cleared them.
                            if (result.getData().getVipList().size() != 0) {
                                vipList = result.getData().getVipList();
                            }
                            goodsTypeList.addAll(result.getData().getShopList().getGoodsTypeList());

                            // The last match wins. For example, with a header at 0 and section ids
                            // 5, 3, 7 at indices 1 to 3, vipTabPosition becomes 2.
                            for (int i = 0; i < goodsTypeList.size(); i++) {
                                if (goodsTypeList.get(i).getId() == 3) {
                                    vipTabPosition = i;
                                }
                            }

                            // All sections arrive in one response, so the footer switches to
                            // no-more after every successful load.
                            loadMoreHelper.showNoMore();
                            marketAdapter.notifyDataSetChanged();
                            redEnvelopes = result.getData().getShopList().getUserRedEnvelopes();
                            scrollToVipIfRequested();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * When the launching intent carries vip_action 10000, each successful load scrolls to the VIP
     * section. The scroll is posted 50 ms later, after notifyDataSetChanged has been issued.
     */
    private void scrollToVipIfRequested() {
        if (getIntent().getIntExtra("vip_action", 0) == 10000) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(vipTabPosition);
                }
            }, 50);
        }

    }

    /**
     * The error view's button shows the loading layout again and repeats the same request.
     */
    private void showErrorIfEmpty() {
        if (goodsTypeList.size() == 0) {
            progressLayout.showError(R.drawable.common_ic_net_error,
                    getResources().getString(R.string.market_progressActivityErrorButton),
                    getResources().getString(R.string.market_progressActivityErrorContentPlaceholder),
                    getResources().getString(R.string.market_progressActivityErrorButton),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressLayout.showLoading();
                            loadMarketData();
                        }
                    });
        }
    }

    /**
     * While a pull-to-refresh is running it only keeps the spinner on. Otherwise it disables
     * pull-to-refresh until the result arrives, because loadMarketData turns it back on.
     */
    @Override
    public void onLoadMore(int nextPage) {
        if (!TextUtils.isEmpty(marketKey)) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setEnabled(false);
                loadMoreHelper.showLoadMore();
                loadMarketData();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Reloads only when both the request code and the result code are 10000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCode && requestCode == 10000) {
            onRefresh();
        }
    }

    /**
     * The refreshing flag makes the next successful result clear the lists before the new rows are
     * added; the footer shows no-more while the refresh runs.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        loadMoreHelper.showNoMore();
        refreshLayout.setRefreshing(true);
        loadMarketData();
    }

    /**
     * Draws goodsTypeList directly: rows with a header item use view type 1 and all other rows use
     * type 0, a titled grid of goods.
     */
    private class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts true; while it stays true, only the last section row shows its footer view.
         */
        private boolean showFooter = true;

        @Override
        public int getItemCount() {
            return goodsTypeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            MarketBean.ShopListBean.GoodsTypeListBean goodsCardBean1 = goodsTypeList.get(position);
            return goodsCardBean1.getHeaderItem() == null ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each bind creates a new GoodsGridAdapter for that row's goods, which carries the
            // section id that the pay launcher receives.
            if (holder instanceof GridSectionHolder) {
                final GridSectionHolder holder1 = (GridSectionHolder) holder;
                final MarketBean.ShopListBean.GoodsTypeListBean goodsCardBean = goodsTypeList.get(position);
                holder1.sectionTitle.setText(goodsCardBean.getTitle());

                GoodsGridAdapter goodsGridAdapter = new GoodsGridAdapter(goodsCardBean.getGoodsList(), goodsCardBean.getId());
                holder1.goodsGrid.setAdapter(goodsGridAdapter);
                // Rows are recycled, so the footer is hidden explicitly on every row except the
                // last; otherwise a reused view could keep it visible.
                if (position == getItemCount() - 1 && showFooter) {
                    holder1.footerView.setVisibility(View.VISIBLE);
                } else {
                    holder1.footerView.setVisibility(View.GONE);
                }
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder holder1 = (HeaderHolder) holder;
                MarketBean.ShopListBean.HeaderItem headerItem = goodsTypeList.get(position).getHeaderItem();

                GlideUtils.loadCircleImage(MarketActivity.this, headerItem.getUserIcon(), holder1.avatarView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);

                holder1.scoreView.setText(String.valueOf(headerItem.getUserScore()));
                holder1.redBagView.setText(String.valueOf(headerItem.getUserRedEnvelopes()));

                // The ad-free and VIP texts come from the server with markup, so they are rendered
                // through Html.fromHtml.
                holder1.adFreeView.setText(Html.fromHtml(headerItem.getAdFreeData()));
                holder1.vipCountDownView.setText(Html.fromHtml(headerItem.getVipData()));

                // With no VIP entries, the not-VIP layout is shown and tapping it scrolls to
                // vipTabPosition. Otherwise the horizontal list gets a new VipStatusAdapter over
                // vipList.
                if (vipList.size() == 0) {
                    holder1.notVipLayout.setVisibility(View.VISIBLE);
                    holder1.vipStatusList.setVisibility(View.GONE);
                    holder1.notVipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recyclerView.smoothScrollToPosition(vipTabPosition);
                        }
                    });
                } else {
                    holder1.notVipLayout.setVisibility(View.GONE);
                    holder1.vipStatusList.setVisibility(View.VISIBLE);
                    VipStatusAdapter vipstatusAdapter = new VipStatusAdapter(vipList, MarketActivity.this);
                    holder1.vipStatusList.setAdapter(vipstatusAdapter);
                }

                holder1.redBagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Signed-out users get a toast and the login flow with request code 114
                        // instead of the red bag page.
                        if (AccountModule.getInstance().isLogined()) {
                            startActivity(new Intent(MarketActivity.this, MyRedBagActivity.class));
                        } else {
                            CustomToast.showResource(R.string.market_please_login_first);
                            AccountModule.getInstance().login(MarketActivity.this, 114);
                        }

                    }
                });
                holder1.headerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the person page for the uid of the current AccountModule profile.
                        AccountModule.getInstance().launcherPersonPage(AccountModule.getInstance().getProfile().getUid());
                    }
                });
                holder1.scoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountModule.getInstance().isLogined()) {
                            MyScoreActivity.start(MarketActivity.this);
                        } else {
                            CustomToast.showResource(R.string.market_please_login_first);
                            AccountModule.getInstance().login(MarketActivity.this, 114);
                        }
                    }
                });


            }
        }

        /**
         * View type 1 inflates the header layout and any other type inflates a section. Both are
         * inflated with a null parent, so their root layout params come from their holders.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new HeaderHolder(getLayoutInflater().inflate(R.layout.market_header_layout, null));
                    break;
                default:
                    holder = new GridSectionHolder(getLayoutInflater().inflate(R.layout.market_item, null));
                    break;
            }
            return holder;
        }
    }

    /**
     * Sets its own layout params (full screen width, wrapped height) because the view is inflated
     * without a parent, which leaves no layout params from the XML root.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView scoreView;
        private TextView redBagView;
        private TextView adFreeView;
        private TextView vipCountDownView;
        private LinearLayout notVipLayout;
        private ImageView avatarView;
        private RecyclerView vipStatusList;

        private View redBagContainer, scoreContainer, headerContainer;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            scoreView = itemView.findViewById(R.id.txtId_my_score);
            redBagView = itemView.findViewById(R.id.txtId_my_reg_bag);
            adFreeView = itemView.findViewById(R.id.count_down_ad);
            vipCountDownView = itemView.findViewById(R.id.count_down_vip);

            avatarView = itemView.findViewById(R.id.img_my_header_icon);
            redBagContainer = itemView.findViewById(R.id.layId_red_bag_container);
            scoreContainer = itemView.findViewById(R.id.layId_score_container);
            headerContainer = itemView.findViewById(R.id.layId_header_container);
            notVipLayout = itemView.findViewById(R.id.ll_not_vip);

            // The VIP entries scroll horizontally inside the header row.
            vipStatusList = itemView.findViewById(R.id.rv_market_vip_status);
            LinearLayoutManager ms = new LinearLayoutManager(MarketActivity.this);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            vipStatusList.setLayoutManager(ms);
        }
    }

    /**
     * Holds the title, goods grid and footer of one section row; the footer's visibility is set on
     * every bind.
     */
    private class GridSectionHolder extends RecyclerView.ViewHolder {
        private GridView goodsGrid;
        private TextView sectionTitle;
        private View footerView;

        public GridSectionHolder(View itemView) {
            super(itemView);
            goodsGrid = itemView.findViewById(R.id.GridView);
            sectionTitle = itemView.findViewById(R.id.txtId_card_title);
            footerView = itemView.findViewById(R.id.layId_list_footer);
        }
    }

    /**
     * Feeds one section's goods list into a GridView. getItem and getItemId both return the
     * position, and typeId is passed on to the pay launcher when a card is tapped.
     */
    private class GoodsGridAdapter extends BaseAdapter {

        private List<MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean> goodsList = new ArrayList<MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean>();
        private int typeId;

        public GoodsGridAdapter(List<MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean> goodsList, int id) {
            this.goodsList = goodsList;
            this.typeId = id;
        }

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view tag when the GridView passes back a recycled
            // view, and inflates and tags a new one otherwise.
            GoodsCardHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.market_item_grid, parent, false);
                holder = new GoodsCardHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GoodsCardHolder) convertView.getTag();
            }
            final MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsBean = goodsList.get(position);

            GlideUtils.loadImageViewLoading(MarketActivity.this, goodsBean.getGoodsImage(), holder.iconView, R.drawable.common_place_bg, R.drawable.common_place_bg);

            // INVISIBLE rather than GONE, so a card without a label keeps the label's space.
            if (TextUtils.isEmpty(goodsBean.getGoodsLable())) {
                holder.labelView.setVisibility(View.INVISIBLE);
            } else {
                holder.labelView.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(MarketActivity.this, goodsBean.getGoodsLable(), holder.labelView);
            }
            holder.titleView.setText(goodsBean.getGoodsName());

            holder.originalPriceView.setText(Html.fromHtml(goodsBean.getOriginalPriceText()));
            holder.discountPriceView.setText(Html.fromHtml(goodsBean.getDiscountPriceText()));
            // Adds the strike-through flag so the original price is drawn struck through.
            holder.originalPriceView.setPaintFlags(holder.originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            // The stock texts are set only for limited goods; for other goods the container is
            // GONE, so old text in a recycled view stays hidden.
            holder.countLimitContainer.setVisibility(goodsBean.isLimited() ? View.VISIBLE : View.GONE);
            if (goodsBean.isLimited()) {
                holder.stockCountView.setText(Html.fromHtml(goodsBean.getStockDesc()));
                holder.countLimitDescView.setText(goodsBean.getLimitDesc());
            }

            // The countdown texts are set only for discounted goods; for other goods their
            // container is hidden the same way.
            holder.timeLimitContainer.setVisibility(goodsBean.isDiscount() ? View.VISIBLE : View.GONE);
            if (goodsBean.isDiscount()) {
                holder.timeLimitView.setText(Html.fromHtml(goodsBean.getCountDownText()));
                holder.timeLimitDescView.setText(goodsBean.getDiscountDesc());
            }

            // A tap starts payment with the goods item, the current redEnvelopes, the constant 1,
            // pageName and this section's typeId, then logs the buy click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> extra = new HashMap<>();
                    MarketPayLauncher.startPay(MarketActivity.this, goodsBean, redEnvelopes, 1, pageName, typeId);
                    logBuyClick(goodsBean.getGoodsId());
                }
            });
            return convertView;
        }
    }

    /**
     * Plain holder stored as the tag of each grid cell, so findViewById runs once per inflated
     * cell.
     */
    private class GoodsCardHolder {
        private ImageView iconView, labelView;
        private TextView titleView, discountPriceView, originalPriceView, stockCountView,
                timeLimitDescView, countLimitDescView, timeLimitView;
        private View itemView, countLimitContainer, timeLimitContainer;

        public GoodsCardHolder(View view) {
            itemView = view;
            iconView = view.findViewById(R.id.img_card_icon);
            labelView = view.findViewById(R.id.img_card_label);
            titleView = view.findViewById(R.id.txtId_card_title);
            discountPriceView = view.findViewById(R.id.txtId_card_discount_price);
            originalPriceView = view.findViewById(R.id.txtId_card_original_price);
            stockCountView = view.findViewById(R.id.txtId_goods_count_limite);
            timeLimitDescView = view.findViewById(R.id.txtId_goods_time_limite_desc);
            countLimitDescView = view.findViewById(R.id.txtId_goods_count_limite_desc);
            timeLimitView = view.findViewById(R.id.txtId_goods_time_limite);

            countLimitContainer = view.findViewById(R.id.layId_goods_count_limite_container);
            timeLimitContainer = view.findViewById(R.id.layId_goods_time_limite_container);
        }

    }

    /**
     * Logs the buy-click event with the goods id under key_good_Id.
     */
    private void logBuyClick(String goodsId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("key_good_Id", goodsId);
        ShareModule.getInstance().logEvent("action_click_buy_good_from_market", extra);
    }

    /**
     * Called on each successful load, so the tick count restarts from zero for the new data.
     */
    private void resetCountdown() {
        synchronized (countdownMillis) {
            countdownMillis = 0l;
        }
    }


    /**
     * Runs on the HandlerThread created in onCreate, so end-time updates happen off the main
     * thread; message 0 is its only handled case.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (goodsTypeList.size() > 0) {
                        // 刷新倒计时
                        try {
                            // Always updates row 1: the first section when a header was added, or
                            // the second section when it was not. With fewer than two rows the
                            // index error is caught and logged below.
                            MarketBean.ShopListBean.GoodsTypeListBean goodsCardBean = goodsTypeList.get(1);
                            List<MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean> goodsList = goodsCardBean.getGoodsList();

                            for (MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods : goodsList)

                            {
                                // Subtracts one timer tick (1000 ms) and clamps at zero, so an
                                // ended discount stores 0 rather than a negative time.
                                long endTime = goods.getDiscountEndTime() - 1000;
                                if (endTime <= 0) {
                                    endTime = 0;
                                }
                                // Example: an end time of 2500 becomes 1500, then 500, then 0 on
                                // the next tick, because -500 is clamped to 0.
                                goods.setDiscountEndTime(endTime);
                              }

                        } catch (Exception e) {
                            LogUtils.errorFormat("刷新倒计时 发生异常" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Static, so it keeps no activity reference of its own; it uses the context passed in to
     * inflate rows and load icons.
     */
    private static class VipStatusAdapter extends RecyclerView.Adapter {

        private List<MarketBean.VipBean> vipBeans;

        private Context context;


        public VipStatusAdapter(List<MarketBean.VipBean> vipBeans, Context context) {
            this.context = context;
            this.vipBeans = vipBeans;
        }

        /**
         * Called from onCreateViewHolder; every view type gets the same VIP status item layout.
         */
        public VipViewHolder createVipHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.market_vip_status_item, parent, false);
            VipViewHolder holder = new VipViewHolder(view);
            return holder;
        }

        /**
         * Loads the VIP icon from its URL and renders the description markup with Html.fromHtml.
         */
        public void bindVipHolder(VipViewHolder holder, final int position) {
            MarketBean.VipBean vipBean = vipBeans.get(position);
            GlideUtils.loadImageView(context, vipBean.getPicUrl(), holder.vipIcon);
            holder.vipCountText.setText(Html.fromHtml(vipBean.getVipDesc()));
        }


        static class VipViewHolder extends RecyclerView.ViewHolder {

            private ImageView vipIcon;
            private TextView vipCountText;

            public VipViewHolder(View itemView) {
                super(itemView);
                vipIcon = itemView.findViewById(R.id.iv_vip_status);
                vipCountText = itemView.findViewById(R.id.tv_vip_count_down);
            }
        }


        @Override
        public int getItemCount() {
            // Returns the list size either way, so an empty list gives 0 rows.
            return vipBeans.size() == 0 ? 0 : vipBeans.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVipHolder(((VipViewHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVipHolder(parent, viewType);
        }
    }
}

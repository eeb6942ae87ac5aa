/*
 * Lists games that have gift packages, fetched page by page from a request path that has a default
 * and can be replaced by the intent's url extra. The intent also supplies the toolbar title and
 * listType. onCreate calls initViews before setupAdapter because the adapter needs the footer view
 * created there, and setupAdapter starts the first load. loadGifts appends each response to the
 * shared gifts list and passes the whole list to the adapter. Refresh and the error retry clear
 * that list and set page to 0 first. Tapping a row opens that game's gift list.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseRecyclerAdapter;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.GiftBagData;
import com.melvabex.game.bean.GiftBagData.BagDataDetail;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GiftBagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EndlessScrollListener.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private LoadMoreFooter loadMoreHelper;
    private HeaderViewAdapter headerWrapperAdapter;
    private GiftBagAdapter giftBagAdapter;
    private int listType;
    /**
     * Default request path, used unless the intent carries a non-empty url extra.
     */
    private String requestUrl = "/gift_package/new_games";
    private boolean firstLoad = true;
    /**
     * Zero-based page index sent with each request; onLoadMore derives it from the listener's page
     * count.
     */
    private int page = 0;
    /**
     * Every loaded page accumulates here, and the adapter is always given this whole list.
     */
    private List<BagDataDetail> gifts;
    ProgressRelativeLayout progressLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_gift_activity_gift_bag);
        gifts = new ArrayList<>();
        String title = getString(R.string.game_gift_list_page_title);
        Intent intent = getIntent();
        // The extra replaces the string resource only when it is non-empty.
        String incomingTitle = intent.getStringExtra("title");
        listType = intent.getIntExtra("type", 0);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(incomingTitle)) {
            title = incomingTitle;
        }
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(title);

        if (!TextUtils.isEmpty(url)) {
            requestUrl = url;
        }

        initViews();
        setupAdapter();
    }

    private void setupAdapter() {
        giftBagAdapter = new GiftBagAdapter(getContext());
        headerWrapperAdapter = new HeaderViewAdapter(giftBagAdapter);
        // Only a footer is added, no header.
        headerWrapperAdapter.addFooterView(loadMoreHelper.getView());
        recyclerView.setAdapter(headerWrapperAdapter);
        loadGifts();
    }

    private void loadGifts() {
        GameManager.getInstance().getService().getGiftBags(requestUrl,page)
                .subscribe(new BaseResultObserver<GiftBagData>() {
                    @Override
                    public void onResult(BaseResult<GiftBagData> baseResult) {
                        GiftBagData giftBagData = baseResult.getData();
                        // Content is shown first; the branches below may switch to the empty or
                        // error view.
                        progressLayout.showContent();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Hides the footer that onLoadMore made visible while the page was
                        // loading.
                        if (loadMoreHelper.getView().getVisibility() == View.VISIBLE) {
                            loadMoreHelper.setVisible(View.GONE);
                        }
                        if (giftBagData != null) {
                            // A null list becomes an empty one so the size checks below work.
                            List<BagDataDetail> newGifts = giftBagData.getGamew() != null ? giftBagData.getGamew() : new ArrayList<BagDataDetail>();
                            // The empty view appears only when nothing has been loaded at all; an
                            // empty later page keeps the existing items.
                            if (newGifts.size() == 0 && gifts.size() == 0) {
                                progressLayout.showEmpty(R.drawable.common_new_empty, getString(R.string.common_loading_empty), "");
                                loadMoreHelper.showNoMore();
                            } else {
                                if (newGifts.size() > 0 && newGifts != null) {
                                    gifts.addAll(newGifts);
                                    giftBagAdapter.setItems(gifts);
                                    headerWrapperAdapter.notifyDataSetChanged();
                                }
                                // Pages hold up to 20 entries: 20 keeps loading enabled, 13 shows
                                // "no more".
                                if (newGifts.size() < 20) {
                                    loadMoreHelper.showNoMore();
                                } else {
                                    loadMoreHelper.showLoadMore();
                                }
                            }
                        } else {
                            // Null data shows the error view, whose button retries the same way
                            // onRefresh does.
                            progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.game_progressActivityErrorButton),
                                    getResources().getString(R.string.game_progressActivityErrorContentPlaceholder),
                                    getResources().getString(R.string.game_progressActivityErrorButton), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            progressLayout.showLoading();
                                            refreshLayout.setRefreshing(true);
                                            gifts.clear();
                                            page = 0;
                                            loadGifts();
                                        }
                                    });
                            CustomToast.showText(getString(R.string.game_str_net_issue));
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void initViews() {
        RelativeLayout rootView = findViewById(R.id.rl_gift_bag_container);

        progressLayout = findViewById(R.id.progressLayId);
        // Shows the loading placeholder until the first response arrives.
        progressLayout.showLoading();

        refreshLayout = findViewById(R.id.srl_gift_bag);
        recyclerView = findViewById(R.id.lrv_gift_bag);
        refreshLayout.setColorSchemeResources(R.color.game_theme_green_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);

        // Created here because setupAdapter adds this footer's view to the wrapper.
        loadMoreHelper = new LoadMoreFooter(this, recyclerView);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // The list is cleared before the request, so the reloaded first page replaces the old
        // items instead of being appended.
        gifts.clear();
        page = 0;
        loadGifts();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Converts to the zero-based index, e.g. currentPage 2 requests page 1.
        page = currentPage - 1;
        loadMoreHelper.setVisible(View.VISIBLE);
        loadGifts();
    }

    class GiftBagAdapter extends BaseRecyclerAdapter {

        public GiftBagAdapter(Context context) {
            super(context);
        }

        /**
         * Binds one game row; the red dot is only considered when listType is 111.
         */
        public void bindItemView(final GiftBagViewHolder holder, final int position) {
            if (items.get(position) != null) {

                if (listType == 111) {
                    if (((BagDataDetail) items.get(position)).isRed_dot()) {
                        //显示红点
                        holder.redDotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.redDotView.setVisibility(View.GONE);
                    }
                } else {
                    holder.redDotView.setVisibility(View.GONE);
                }
                holder.nameView.setText(((BagDataDetail) items.get(position)).getGameName());
                holder.descView.setText(((BagDataDetail) items.get(position)).getGameDesc());
                holder.countView.setText(((BagDataDetail) items.get(position)).getCnt() + "");
                GlideUtils.loadImageView(context, ((BagDataDetail) items.get(position)).getGameIcon(), holder.iconView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the red dot in the local item only and redraws that row before
                        // opening the game's gift list.
                        if (listType == 111 && ((BagDataDetail) items.get(position)).isRed_dot()) {
                            ((BagDataDetail) items.get(position)).setRed_dot(false);
                            notifyItemChanged(position);
                            headerWrapperAdapter.notifyItemChanged(position);
                        }
                        // Passes the game name, the game id and the current listType to the next
                        // screen.
                        GameAllGiftsActivity.start(GiftBagActivity.this, ((BagDataDetail) items.get(position)).getGameName(), ((BagDataDetail) items.get(position)).getGameId(), listType);
                    }
                });
            }
        }

        public GiftBagViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated with a null parent.
            View view = LayoutInflater.from(context).inflate(R.layout.game_gift_item_gift_bag, null);
            return new GiftBagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both overrides delegate to the typed helpers above.
            bindItemView((GiftBagViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        class GiftBagViewHolder extends RecyclerView.ViewHolder {

            private ImageView redDotView;
            private ImageView iconView;
            private TextView nameView;
            private TextView countView;
            private TextView descView;

            public GiftBagViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_gift_bag_icon);
                redDotView = itemView.findViewById(R.id.iv_gift_bag_red_dot);
                nameView = itemView.findViewById(R.id.tv_gift_bag_name);
                descView = itemView.findViewById(R.id.tv_gift_bag_des);
                countView = itemView.findViewById(R.id.tv_gift_bag_count);
            }
        }
    }
}

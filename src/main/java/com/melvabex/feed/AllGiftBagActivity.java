/*
 * Shows a paged list of gift packages for all games, fetched through the store's getGiftBag using
 * a fixed request path and a page index. Results accumulate in giftList, which backs
 * GiftBagAdapter; that adapter is wrapped in a HeaderViewAdapter with a load-more footer. Swipe
 * refresh, the error view's retry button and scrolling to the end all lead into loadGiftBags,
 * after setting page and clearing giftList where needed. A response without data, or an empty page
 * while nothing is loaded, switches the progress layout to its error view, and a page of fewer
 * than 20 items ends paging.
 */
package com.melvabex.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseRecyclerAdapter;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.bean.GiftBagData;
import com.melvabex.service.game.GameModule;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class AllGiftBagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    EndlessScrollListener.OnLoadMoreListener {

    private ProgressRelativeLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView giftRecyclerView;
    private HeaderViewAdapter pullAdapter;
    private LoadMoreFooter loadMoreHelper;
    private GiftBagAdapter giftAdapter;
    private List<GiftBagData.BagDataDetail> giftList;
    /**
     * Zero-based page index sent with each request. Refresh and retry reset it to 0.
     */
    private int page = 0;
    private TextView backButton;
    private TextView titleView;
    private String requestUrl = "/gift_package/all_games";
    /**
     * Only the load that starts while this is true shows the full-screen loading state, so refresh
     * and load-more keep the list visible.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_fragment_all_gift_bag);
        giftList = new LinkedList<>();
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.rl_gift_fragment_container);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_all_gift_bags);
        giftRecyclerView = (LoadRecyclerView) findViewById(R.id.lrv_all_gift_bags);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        titleView.setText("全部礼包");
        refreshLayout.setColorSchemeResources(R.color.feed_theme_green_color);
        refreshLayout.setOnRefreshListener(this);
        giftRecyclerView.setItemAnimator(new DefaultItemAnimator());
        giftRecyclerView.setHasFixedSize(true);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
        giftRecyclerView.setRvLoadMoreListener(this);
        giftAdapter = new GiftBagAdapter(getContext());
        // The gift adapter is wrapped so the load-more footer can follow its items. The wrapper is
        // what the RecyclerView holds and what gets notified.
        pullAdapter = new HeaderViewAdapter(giftAdapter);
        loadMoreHelper = new com.melvabex.common.pulltorefreshview.LoadMoreFooter(GlobalApp.CONTEXT, giftRecyclerView);
        pullAdapter.addFooterView(loadMoreHelper.getView());
        giftRecyclerView.setAdapter(pullAdapter);
        loadGiftBags();
    }

    @Override
    public void onRefresh() {
        // giftList is cleared before the request is made, so an empty response to a refresh leaves
        // it empty and shows the error view.
        giftList.clear();
        page = 0;
        loadGiftBags();
    }

    @Override
    public void onLoadMore(int newCurPage) {
        // newCurPage is shifted down by one for the zero-based page field; for example, 2 requests
        // page 1.
        page = newCurPage - 1;
        loadMoreHelper.setVisible(View.VISIBLE);
        loadGiftBags();
    }

    private void loadGiftBags() {
        if (firstLoad) {
            firstLoad = false;
            progressLayout.showLoading();
        }
        FeedStateManager.getInstance().getStore().getGiftBag(requestUrl, page)
            .subscribe(new BaseResultObserver<GiftBagData>() {
                @Override
                public void onResult(BaseResult<GiftBagData> result) {
                    // Results that arrive after finish() are ignored, so the views of a closing
                    // activity are not touched.
                    if (!isFinishing()) {
                        GiftBagData data = result.getData();
                        // The refresh spinner is stopped on any response handled here, whether or
                        // not it brought data.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (data != null) {
                            List<GiftBagData.BagDataDetail> list = data.getGamew();
                            // The error view is used only when nothing is loaded yet. An empty
                            // later page keeps the loaded items and just ends paging.
                            if ((list == null || list.size() == 0) && giftList.size() == 0) {
                                //没数据 错误
                                progressLayout.showError(R.drawable.common_ic_net_error,
                                    getResources().getString(R.string.common_progressActivityErrorButton),
                                    getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                                    getResources().getString(R.string.common_progressActivityErrorButton), retryListener);
                            } else {
                                if (list != null && list.size() > 0) {
                                    // New items are appended, the whole list is set on the adapter
                                    // again, and then the wrapper is notified, since the wrapper
                                    // is the adapter the RecyclerView observes.
                                    giftList.addAll(list);
                                    giftAdapter.setItems(giftList);
                                    pullAdapter.notifyDataSetChanged();
                                }
                                // A full page is taken to be 20 items. For example, 20 items
                                // returned shows the load-more footer, while 7 shows no-more; a
                                // null list also shows no-more.
                                if (list == null || list.size() < 20) {
                                    loadMoreHelper.showNoMore();
                                } else {
                                    loadMoreHelper.showLoadMore();
                                }
                                //有数据 展示
                                progressLayout.showContent();
                            }
                        } else {
                            //错误
                            progressLayout.showError(R.drawable.common_ic_net_error,
                                getResources().getString(R.string.common_progressActivityErrorButton),
                                getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                                getResources().getString(R.string.common_progressActivityErrorButton), retryListener);
                        }
                    }
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    super.onSubscribe(d);
                    // The subscription is passed to the activity's addDisposable as soon as it
                    // starts.
                    addDisposable(d);
                }
            });
    }

    /**
     * Retry starts from scratch and sets firstLoad again, so the full-screen loading state shows
     * while the request runs.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            giftList.clear();
            page = 0;
            firstLoad = true;
            loadGiftBags();
        }
    };

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    class GiftBagAdapter extends BaseRecyclerAdapter {

        public GiftBagAdapter(Context context) {
            super(context);
        }

        /**
         * createHolder and bindHolder are typed helpers. onCreateViewHolder and onBindViewHolder
         * below only delegate to them with a cast.
         */
        public GiftBagViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_item_gift_bag, null);
            GiftBagViewHolder holder = new GiftBagViewHolder(view);
            return holder;
        }

        public void bindHolder(GiftBagViewHolder holder, int position) {
            // A holder whose item at this position is null keeps whatever it showed last.
            if (items.get(position) != null) {
                holder.nameView.setText(((GiftBagData.BagDataDetail) items.get(position)).getGameName());
                holder.descView.setText(((GiftBagData.BagDataDetail) items.get(position)).getGameDesc());
                // Concatenating with an empty string turns the count into a String for setText.
                holder.countView.setText("" + ((GiftBagData.BagDataDetail) items.get(position)).getCnt());
                GlideUtils.loadImageView(context, ((GiftBagData.BagDataDetail) items.get(position)).getGameIcon(), holder.icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At click time the item is read again using the position captured when
                        // the holder was bound. Its game id, 0 and its game name are passed to
                        // GameModule.allGiftsActivity.
                        GameModule.getInstance().allGiftsActivity(((GiftBagData.BagDataDetail) items.get(position)).getGameId(), 0,
                            ((GiftBagData.BagDataDetail) items.get(position)).getGameName());
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GiftBagViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class GiftBagViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private ImageView redDot;
            private TextView nameView;
            private TextView descView;
            private TextView countView;

            public GiftBagViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.iv_gift_bag_icon);
                redDot = (ImageView) view.findViewById(R.id.iv_gift_bag_red_dot);
                nameView = (TextView) view.findViewById(R.id.tv_gift_bag_name);
                descView = (TextView) view.findViewById(R.id.tv_gift_bag_des);
                countView = (TextView) view.findViewById(R.id.tv_gift_bag_count);
            }
        }
    }
}

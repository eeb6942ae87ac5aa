/*
 * Shows the gifts the signed-in user has received as a paged list with pull-to-refresh and
 * load-more. onCreateView inflates the layout, wires the views in initViews and requests page 0.
 * The refresh listener either resets page to 0 or increments it, then calls loadData again.
 * loadData asks the API for history of type "receive", and its observer writes the results into
 * the shared gifts list that the adapter displays, clearing that list only for page 0. The
 * progress layout moves between loading, content, empty and error states, and the error view's
 * retry restarts from page 0.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.GiftHistoryBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;

/**
 * 我收到的礼物
 *
 */
public class GiftReceiveFragment extends BaseFragment{
    private ProgressRelativeLayout progressLayout;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    /**
     * Index of the most recently requested page: it starts at 0, goes back to 0 on refresh or
     * retry, and is incremented before each load-more request.
     */
    private int page = 0;
    private boolean refreshing = false;//是否正在下啦刷新
    private boolean loadingMore = false;//是否正在上拉加载
    private GiftHistoryAdapter adapter;
    /**
     * Lets only the first loadData call on this instance show the full loading view; later loads
     * rely on the refresh view's own header and footer.
     */
    private boolean firstLoad = true;

    @Override
    public void onVisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment_gift_receive, container, false);
        initViews(view);
        // The fields outlive the view, so page is reset when the view is rebuilt; firstLoad stays
        // false then, so a rebuilt view skips the loading state.
        page = 0;
        loadData(page);
        return view;
    }

    /**
     * The adapter is given this same list instance in initViews, so it must be changed in place
     * with clear and addAll followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<GiftHistoryBean.GiftHistory> gifts = new ArrayList<>();

    /**
     * The parameter shadows the field; the callback reads this final argument, so each response is
     * judged by the page it was requested for even if the field has changed since.
     */
    private void loadData(final int page) {
        if (firstLoad) {
            progressLayout.showLoading();
            firstLoad = false;
        }
        ApiProvider.getInstance().getApi().getGiftHistory(page, "receive")
                .subscribe(new BaseResultObserver<GiftHistoryBean>() {
                    @Override
                    public void onResult(BaseResult<GiftHistoryBean> data) {
                        // Both indicators are stopped on every response, whichever gesture started
                        // the request.
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                        if (refreshing) {
                            refreshing = false;
                        }
                        if (loadingMore) {
                            loadingMore = false;
                        }
                        // If the data or its history list is null, no state is switched, so on the
                        // first load the loading view stays up.
                        if (data.getData() != null && data.getData().getGiftHistory() != null) {
                            progressLayout.showContent();
                            if (data.getData().getGiftHistory().size() > 0) {
                                // A non-empty page 0 replaces the list and later pages append:
                                // after pages 0 and 1 of 20 items each there are 40, and a refresh
                                // returning 10 leaves 10.
                                if (page == 0) {
                                    gifts.clear();
                                }
                                gifts.addAll(data.getData().getGiftHistory());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page changes nothing, so the shown items stay; an
                                // empty page 0 shows the empty view without clearing gifts.
                                if (page == 0) {
                                    progressLayout.showEmpty(R.drawable.common_new_empty, "", "无收到礼物");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                        // page is not rolled back after a failed load-more; the retry button
                        // restarts at page 0, so the next non-empty response replaces the whole
                        // list.
                        progressLayout.showError(R.drawable.common_ic_net_new_error, "", "", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GiftReceiveFragment.this.page = 0;
                                loadData(GiftReceiveFragment.this.page);
                            }
                        });
                    }
                });
    }

    private void initViews(View view) {
        progressLayout = view.findViewById(R.id.gift_receive_root);
        refreshView = view.findViewById(R.id.gift_receive_xrv);
        recyclerView = view.findViewById(R.id.gift_receive_rv);

        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        // setHasFixedSize promises that item changes never alter the RecyclerView's own size,
        // letting it skip relayout of itself on notifyDataSetChanged.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new GiftHistoryAdapter(getActivity(), gifts);
        recyclerView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            // pull-down refresh: reload from the first page
            @Override
            public void a(boolean isSilence) {
                super.a(isSilence);
                // The field must be reset before loadData so that a following load-more continues
                // from page 1.
                refreshing = true;
                GiftReceiveFragment.this.page = 0;
                loadData(GiftReceiveFragment.this.page);
            }

            // load more: request the next page
            @Override
            public void b(boolean isSilence) {
                super.b(isSilence);
                loadingMore = true;
                // Incremented before the request, so the first load-more after the initial load
                // asks for page 1.
                GiftReceiveFragment.this.page++;
                loadData(GiftReceiveFragment.this.page);
            }

        });
    }
}

/*
 * Shows the gifts the signed-in user has sent, together with a total-count header, as a paged list
 * with pull-to-refresh and load-more. onCreateView wires the views and requests page 0, and the
 * refresh listener resets page to 0 or increments it before calling loadData again. loadData asks
 * the API for history of type "send", updates the count text, and merges each page into the gifts
 * list shared with the adapter, replacing it only for page 0. The progress layout shows content,
 * empty or error states, and retry from the error view restarts at page 0.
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
import android.widget.TextView;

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
 * 我送出的礼物
 *
 */
public class GiftSendFragment extends BaseFragment {
    private ProgressRelativeLayout progressLayout;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    /**
     * Last requested page index: 0 after creation, refresh or retry, and one higher after each
     * load-more.
     */
    private int page = 0;
    private boolean refreshing = false;//是否正在下啦刷新
    private boolean loadingMore = false;//是否正在上拉加载
    private GiftHistoryAdapter adapter;
    /**
     * Header text that shows the total sent count from every successful response with non-null
     * data.
     */
    private TextView allCountText;

    @Override
    public void onVisible() {

    }

    /**
     * Handed to the adapter by reference in initViews, so updates must mutate this list in place
     * and then notify the adapter.
     */
    private ArrayList<GiftHistoryBean.GiftHistory> gifts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment_gift_send, container, false);
        initViews(view);
        // Fields survive when the view is rebuilt, so paging is restarted for the new view.
        page = 0;
        loadData(page);
        return view;
    }

    private void initViews(View view) {
        progressLayout = view.findViewById(R.id.gift_send_root);
        refreshView = view.findViewById(R.id.gift_send_xrv);
        recyclerView = view.findViewById(R.id.gift_send_rv);
        allCountText = view.findViewById(R.id.gift_head_desc);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        // Auto load-more lets the footer request the next page without a pull gesture; both
        // gestures call back into the listener set below.
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new GiftHistoryAdapter(getActivity(), gifts);
        recyclerView.setAdapter(adapter);
        // Both callbacks set page on the fragment before calling loadData, keeping the field and
        // the requested page in step.
        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            // pull-down refresh: reload from the first page
            @Override
            public void a(boolean isSilence) {
                super.a(isSilence);
                refreshing = true;
                GiftSendFragment.this.page = 0;
                loadData(GiftSendFragment.this.page);
            }

            // load more: request the next page
            @Override
            public void b(boolean isSilence) {
                super.b(isSilence);
                loadingMore = true;
                GiftSendFragment.this.page++;
                loadData(GiftSendFragment.this.page);
            }

        });
    }

    /**
     * Public, so outside callers can also trigger a load; unlike the received-gifts screen it
     * never shows the loading view itself. The argument shadows the field and is final so the
     * callback can use it.
     */
    public void loadData(final int page) {
        ApiProvider.getInstance().getApi()
                .getGiftHistory(page, "send")
                .subscribe(new BaseResultObserver<GiftHistoryBean>() {
                    @Override
                    public void onResult(BaseResult<GiftHistoryBean> data) {
                        // Stops both indicators on every response, whichever one was active.
                        refreshView.stopLoadMore();
                        refreshView.stopRefresh();
                        if (refreshing) {
                            refreshing = false;
                        }
                        if (loadingMore) {
                            loadingMore = false;
                        }
                        if (data.getData() != null) {
                            // The count is updated even when the history list is null, so the
                            // header can change while the list stays as it was; a total of 5 reads
                            // "共送出5个礼物".
                            allCountText.setText("共送出" + data.getData().getAllGiftCount() + "个礼物");
                        }
                        if (data.getData() != null && data.getData().getGiftHistory() != null) {
                            progressLayout.showContent();
                            if (data.getData().getGiftHistory().size() > 0) {
                                // Only a non-empty first page clears the list; later pages are
                                // appended, e.g. 20 then 20 gives 40 rows.
                                if (page == 0) {
                                    gifts.clear();
                                }
                                gifts.addAll(data.getData().getGiftHistory());
                                adapter.notifyDataSetChanged();
                            } else {
                                // This check reads the argument page, so the empty view appears
                                // whenever the first page comes back empty.
                                if (page == 0) {
                                    progressLayout.showEmpty(R.drawable.common_new_empty, "", "无送出礼物");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // A failed load-more leaves page already incremented; retry from the error
                        // view resets it to 0.
                        refreshView.stopLoadMore();
                        refreshView.stopRefresh();
                        progressLayout.showError(R.drawable.common_ic_net_new_error, "", "", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GiftSendFragment.this.page = 0;
                                loadData(GiftSendFragment.this.page);
                            }
                        });

                    }
                });
    }
}

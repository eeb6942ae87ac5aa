/*
 * Shows the current user's reply and like notifications in a paged, pull-to-refresh list backed by
 * NotifyAdapter. onCreateView builds the views and refresh callbacks, onViewCreated creates the
 * list shared with the adapter, and the first onVisible loads page 1. Every load goes through
 * loadNotifications: page 1 replaces the list and later pages append to it, and the view then
 * switches to content or the empty state. A failed load shows an error view with a retry button.
 * The refreshing and loadingMore flags block list touches while a request is in flight.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.UserMessage;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.account.AccountModule;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 消息提醒-我的回复和赞
 */
public class MyNotifyFragment extends BaseFragment {
    private ProgressRelativeLayout progressLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    /**
     * The same list instance the adapter displays; new pages appear by mutating it and calling
     * notifyDataSetChanged.
     */
    private List<UserMessage.NotificationMessage> notifications;

    private NotifyAdapter adapter;

    /**
     * The 1-based page last requested. Refresh and retry reset it to 1, and load-more increments
     * it before requesting.
     */
    private int page = 1;

    /**
     * Makes logPageSuccess fire at most once per fragment instance, on the first non-empty result.
     */
    private boolean statReported = false;

    private boolean refreshing = false;

    private boolean loadingMore = false;

    /**
     * Lets only the first onVisible trigger the initial load.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the returned layout becomes the fragment's root view.
        progressLayout = (ProgressRelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.chat_notify_fragment_reply_me_and_zan, null);
        emptyLayout = progressLayout.findViewById(R.id.ll_account_all_card_empty);
        refreshView = progressLayout.findViewById(R.id.srl_my_notify);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));

        recyclerView = progressLayout.findViewById(R.id.rv_my_notify);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);


        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean pullToRefresh) {
                super.onRefresh(pullToRefresh);
                refreshing = true;
                page = 1;
                // Page 1 makes onResult clear the list before adding, so a refresh replaces every
                // item.
                loadNotifications(page);

            }

            @Override
            public void onLoadMore(boolean pullToRefresh) {
                super.onLoadMore(pullToRefresh);

                loadingMore = true;
                // Starting from page 1, the first load-more requests page 2, with the same page
                // size of 10.
                page++;
                loadNotifications(page);
            }
        });

        emptyImage = progressLayout.findViewById(R.id.iv_account_all_card_empty);
        emptyText = progressLayout.findViewById(R.id.tv_account_all_card_empty_text1);

        // The loading state stays until the first response switches to content, empty or error.
        progressLayout.showLoading();

        return progressLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch event while a refresh or load-more request runs.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 刷新或加载更多时屏蔽触摸事件
                return refreshing || loadingMore;
            }
        });
        // Created here, so the first load from onVisible must follow onViewCreated for onResult to
        // find a list and adapter.
        notifications = new ArrayList<>();
        adapter = new NotifyAdapter(getContext(), notifications);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onVisible() {
        if (firstLoad ) {
            page = 1;
            loadNotifications(page);
            firstLoad = false;
        }
        // Logged on every visible call, unlike the one-time load.
        logPageStart("MyNotifyFragment");

    }

    private void loadNotifications(final int page) {
        // Requests the given page with a size of 10 for the account UID narrowed to int.
        ChatApiManager.getInstance().getApi().getNotifications(Long.valueOf(AccountModule.getInstance().getUid()).intValue(), page, 10)
                .subscribe(new BaseResultObserver<UserMessage>() {
                    @Override
                    public void onResult(BaseResult<UserMessage> result) {
                        // Skips all UI work when the response arrives after the fragment has been
                        // detached.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        progressLayout.showContent();
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();

                        if (refreshing) {
                            refreshing = false;
                        }
                        if (loadingMore) {
                            loadingMore = false;
                        }

                        ArrayList<UserMessage.NotificationMessage> userMessages = result.getData().getNotification();

                        if (userMessages != null) {
                            // Compares the page this request asked for, not the field. A null list
                            // leaves the current items unchanged.
                            if (page == 1) {
                                notifications.clear();
                            }
                            notifications.addAll(userMessages);
                        }

                        adapter.notifyDataSetChanged();

                        // With no items at all, including a refresh that returned none, the empty
                        // view is shown.
                        if (notifications.size() == 0) {
                            progressLayout.showEmpty(R.drawable.chat_ic_empty, "", "暂无消息");
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (!statReported) {
                                statReported = true;
                                logPageSuccess("MyNotifyFragment", new HashMap<>());
                            }
                            if (emptyLayout.getVisibility() == View.VISIBLE) {
                                emptyLayout.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the fragment through addDisposable.
                        MyNotifyFragment.this.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshing) {
                            refreshView.stopRefresh();
                            refreshing = false;
                        }
                        // Retry always restarts from page 1 and sets the field explicitly, because
                        // the parameter shadows it.
                        progressLayout.showError(R.drawable.common_ic_net_new_error, "", "", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyNotifyFragment.this.page = 1;
                                loadNotifications(MyNotifyFragment.this.page);
                            }
                        });

                        // The refresh view is hidden while the error is shown.
                        refreshView.setVisibility(View.GONE);
                    }
                });
    }




    @Override
    public void onInvisible() {
        super.onInvisible();
        // Pairs with logPageStart in onVisible.
        logPageEnd("MyNotifyFragment");

    }


}

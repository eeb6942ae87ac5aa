/*
 * Shows a room's dynamics as a paged, pull-to-refresh list that can be filtered by whether the
 * group is open. onCreateView reads the room id, drawer mode and open state from the arguments,
 * then loads the first page through loadData. loadData turns groupOpen into the state value sent
 * to the store. A local broadcast can change groupOpen at any time and reload from page 1. When
 * the first non-empty page arrives in drawer mode while the group is closed, showDynamics sends
 * one drawer broadcast, which drawerPending limits to once per created view.
 */
package com.ixtatec.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.widgets.ScrollLinearLayoutManager;
import com.melvabex.gift.GiftEventHub;
import com.melvabex.gift.GiftEventListener;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.List;

public class GroupDynamicFragment extends BaseFragment implements GiftEventListener {
    private boolean refreshing;
    private String roomId;

    private FollowAdapter adapter;
    private XRefreshView refreshView;
    private LoadRecyclerView recyclerView;
    private ProgressRelativeLayout progressLayout;

    /**
     * Set from the isdrawerlayout argument. Together with a closed group, it decides whether the
     * drawer broadcast is sent.
     */
    private boolean drawerMode;
    private List<FollowBean.Dynamics> dynamics = new ArrayList<>();

    private boolean firstLoad = true;
    /**
     * Stays true until the first non-empty page is shown. It is reset only in onCreateView, so
     * reloads triggered by a broadcast never send the drawer broadcast again.
     */
    private boolean drawerPending = true;
    private int page = 1;
    /**
     * Chooses the state sent with each request. It comes from the arguments at creation and is
     * later updated by the group-dynamic broadcast.
     */
    private boolean groupOpen = true;

    @Override
    public void onVisible() {
    }

    public static Fragment newInstance() {
        Fragment fragment = new GroupDynamicFragment();
        return fragment;
    }

    private void initViews(View view) {
        progressLayout = (ProgressRelativeLayout) view.findViewById(R.id.follow_progress);
        refreshView = (XRefreshView) view.findViewById(R.id.follow_srl);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.follow_lrv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new ScrollLinearLayoutManager(getContext()));

        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));

        // The receiver registered here is unregistered in onDestroy. While the fragment exists,
        // any matching local broadcast reloads the list.
        IntentFilter filter = new IntentFilter("com.ixtatec.assistant.notify.group.dynamic");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dynamicReceiver, filter);

        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                if (!refreshing) {
                    page = 1;
                    refreshing = true;
                    // loadData reads groupOpen when it is called, so refresh and load-more always
                    // use the latest open state.
                    loadData();
                }
            }

            @Override
            public void onLoadMore(boolean b) {
                refreshing = false;
                page++;
                loadData();
            }

        });

        adapter = new FollowAdapter((BaseActivity) getActivity(),1);
        recyclerView.setAdapter(adapter);
    }

    private void showDynamics(FollowBean data) {
        progressLayout.showContent();
        // The list is cleared on a refresh or on page 1, and otherwise the new page is appended.
        if (refreshing || page == 1) {
            dynamics.clear();
        }
        if (data.getDynamics() != null) {
            if (data.getDynamics().size() > 0) {
                dynamics.addAll(data.getDynamics());
                adapter.setItems(dynamics);
                // For example, with drawerMode true and groupOpen false, the first non-empty page
                // broadcasts isdrawerlayout true. drawerPending then becomes false, so later pages
                // send nothing.
                if (drawerPending && drawerMode && !groupOpen) {
                    Intent intent = new Intent(
                            "com.ixtatec.assistant.notify.group.dynamic.drawerlayout");
                    intent.putExtra("isdrawerlayout", true);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                // firstLoad is cleared only here. After an empty or failed first load, the next
                // request still shows the loading view, and an empty page still shows the empty
                // state.
                firstLoad = false;
                drawerPending = false;
            } else {
                // An empty page during load-more keeps the current items visible.
                if (refreshing || firstLoad)
                    progressLayout.showEmpty(R.drawable.common_new_empty, "抱歉", "数据为空");
            }
        } else {
            // A null list shows the empty state whatever the page or refresh state.
            progressLayout.showEmpty(R.drawable.common_new_empty, "抱歉", "数据为空");
        }
        refreshing = false;
    }

    private void loadDynamics(String roomId, int state) {
        if (firstLoad) {
            progressLayout.showLoading();
        }
        FeedStateManager.getInstance().getStore().getRoomDynamicList(roomId, page, state).subscribe(new BaseResultObserver<FollowBean>() {
            @Override
            public void onResult(BaseResult<FollowBean> result) {
                // A nonzero rc or a null result clears refreshing, stops both the header and the
                // footer, and shows the error view with retry.
                if (result == null || result.getRc() != 0) {
                    refreshing = false;
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    showError();
                } else {
                    if (result.getData() != null) {
                        showDynamics(result.getData());
                    } else {
                        progressLayout.showEmpty(R.drawable.common_new_empty, "抱歉", "数据为空");
                    }
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The refresh header is stopped only when a refresh was pending; the error view is
                // shown in either case.
                if (refreshing) {
                    refreshView.stopRefresh();
                    refreshing = false;
                }
                showError();
            }
        });
    }

    @Override
    public void onGiftSent(int dynamicId) {
        for (FollowBean.Dynamics d : dynamics) {
            if (Integer.parseInt(d.getDynamic_id()) == dynamicId) {
                d.setGiftCount(d.getGiftCount() + 1);
                adapter.setItems(dynamics);
            }
        }
    }

    // state is 0 while the group is open, 1 otherwise
    public void loadData() {
        // Retry and paging both go through here, so they always request with the current open
        // state.
        if (groupOpen) {
            loadDynamics(roomId, 0);
        } else {
            loadDynamics(roomId, 1);
        }
    }

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive after the activity has started finishing are ignored.
            if (getActivity().isFinishing()) {
                return;
            }
            String action = intent.getAction();

            if ("com.ixtatec.assistant.notify.group.dynamic".equals(action)) {
                // If the extra is missing, groupOpen falls back to true. Resetting page and
                // firstLoad makes the reload show the loading view and replace the list instead of
                // appending.
                groupOpen = intent.getBooleanExtra("groupDynamicState", true);
                page = 1;
                firstLoad = true;
                loadData();
            }
        }
    };
    /**
     * Retry requests the current page with the current open state.
     */
    private View.OnClickListener retryListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };
    public void showError() {
        progressLayout.showError(R.drawable.common_ic_net_error, "", "", "重试", retryListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment_dynamic_common, null);

        // Defaults apply when extras are missing: drawer mode off and the group open. The
        // arguments bundle itself is required.
        roomId = getArguments().getString("roomId");
        drawerMode = getArguments().getBoolean("isdrawerlayout", false);
        groupOpen = getArguments().getBoolean("isState", true);

        initViews(view);
        GiftEventHub.addListener(this);
        // drawerPending is reset on each view creation so the first non-empty page after it can
        // send the drawer broadcast once.
        drawerPending = true;
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftEventHub.removeListener(this);
        // This matches the registration in initViews, so the receiver no longer gets broadcasts
        // once the fragment is destroyed.
        if (dynamicReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    dynamicReceiver);
        }
    }
}

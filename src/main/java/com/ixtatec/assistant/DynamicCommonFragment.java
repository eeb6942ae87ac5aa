/*
 * Shows one user's dynamics as a paged, pull-to-refresh list that supports load-more. onCreateView
 * reads userId and pageType from the arguments, builds the views and registers for gift events.
 * Loading only happens when pageType is 2. A refresh resets page to 1 and load-more increments it.
 * loadDynamics then fetches that page from the feed store and hands the result to showDynamics,
 * which either replaces or extends the shared dynamics list. The refreshing, firstLoad and page
 * fields are shared by the refresh listener, the result callbacks and the retry button.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicCommonFragment extends BaseFragment implements GiftEventListener {
    /**
     * True while a pull-to-refresh request is in flight. It blocks overlapping refreshes and tells
     * showDynamics to replace the list instead of appending.
     */
    private boolean refreshing;
    private int userId;
    private int pageType;

    private FollowAdapter adapter;
    private XRefreshView refreshView;
    private LoadRecyclerView recyclerView;
    private ProgressRelativeLayout progressLayout;

    private View commonLine;

    private List<FollowBean.Dynamics> dynamics = new ArrayList<>();

    /**
     * Stays true until the first response reaches showDynamics. While true, each request shows the
     * loading view, and an empty result shows the empty state.
     */
    private boolean firstLoad = true;
    /**
     * A 1-based page number that is sent to the store. After a failed load-more it is stepped back
     * so the same page can be fetched again.
     */
    private int page = 1;

    @Override
    public void onVisible() {

    }

    /**
     * onCreateView reads userId and pageType straight from getArguments(), so callers must supply
     * a bundle.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new DynamicCommonFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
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
        commonLine = view.findViewById(R.id.dynamic_common_line);

        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                // A second pull while a refresh is pending is ignored, so page is not reset twice
                // and no duplicate request is sent.
                if (!refreshing) {
                    page = 1;
                    refreshing = true;
                    if (pageType == 2) {
                        loadDynamics(userId);
                    }
                }
            }

            @Override
            public void onLoadMore(boolean b) {
                // Clearing refreshing makes showDynamics append this page. For example, going from
                // page 1 to page 2 adds page 2's items after the page 1 items.
                refreshing = false;
                page++;
                if (pageType == 2) {
                    loadDynamics(userId);
                }
            }

        });

        adapter = new FollowAdapter((BaseActivity) getActivity(),0);
        recyclerView.setAdapter(adapter);
    }

    private void showDynamics(FollowBean data) {
        // For example, a refresh sets page to 1 and the list is cleared. A load-more of page 3
        // with refreshing false keeps the earlier items and adds the new ones.
        if (refreshing || page == 1) {
            dynamics.clear();
        }
        progressLayout.showContent();
        if (data.getDynamics() != null && data.getDynamics().size() > 0) {
            commonLine.setVisibility(View.GONE);
            dynamics.addAll(data.getDynamics());
            adapter.setItems(dynamics);
        } else {
            // An empty page during load-more leaves the existing items on screen; the empty state
            // appears only for a refresh or the first load.
            if (refreshing || firstLoad) {
                progressLayout.showEmpty(R.drawable.common_new_empty, "", "暂无动态");
                commonLine.setVisibility(View.GONE);
            }
        }
        // Both flags are reset after every handled response, empty or not, so later requests skip
        // the loading view.
        refreshing = false;
        firstLoad = false;
    }

    private void loadDynamics(int userId) {
        if (firstLoad) {
            progressLayout.showLoading();
        }
        FeedStateManager.getInstance().getStore().getUserDynamicList(userId, page).subscribe(new BaseResultObserver<FollowBean>() {
            @Override
            public void onResult(BaseResult<FollowBean> result) {
                // A nonzero rc counts as a failure. The error view with a retry button is shown,
                // and both the header and the footer are stopped.
                if (result == null || result.getRc() != 0) {
                    showError();
                    commonLine.setVisibility(View.VISIBLE);
                    refreshing = false;
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                } else {
                    if (result.getData() != null) {
                        showDynamics(result.getData());
                    } else {
                        progressLayout.showEmpty(R.drawable.common_new_empty, "", "暂无动态");
                        commonLine.setVisibility(View.GONE);
                    }
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The refresh header is stopped here only for a refresh. A failed load-more stops
                // the footer and steps the page back.
                if (refreshing) {
                    refreshView.stopRefresh();
                    refreshing = false;
                } else if (page > 1) {
                    page--;
                }
                refreshView.stopLoadMore();
                showError();
                commonLine.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onGiftSent(int dynamicId) {
        for (FollowBean.Dynamics d : dynamics) {
            // Dynamic ids are stored as strings, so each one is parsed before it is compared with
            // the int from the gift event. Each matching entry has its gift count raised by one
            // and is pushed to the adapter.
            if (Integer.parseInt(d.getDynamic_id()) == dynamicId) {
                d.setGiftCount(d.getGiftCount() + 1);
                adapter.setItems(dynamics);
            }
        }
    }

    /**
     * Retry requests whatever page currently holds, and it only does so for pageType 2, matching
     * the refresh and load-more handlers.
     */
    private View.OnClickListener retryListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (pageType==2){
                loadDynamics(userId);
            }
        }
    };
    public void showError() {
        progressLayout.showError(R.drawable.common_ic_net_error, "", "", "重试", retryListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment_dynamic_common, null);
        userId = getArguments().getInt("userId");
        pageType = getArguments().getInt("pageType",-1);
        initViews(view);
        // Registration here is paired with removal in onDestroy, so gift events stop once the
        // fragment is destroyed.
        GiftEventHub.addListener(this);
        if (pageType==2) {
            loadDynamics(userId);
        }

        // The page start and a success event with the user id are logged when the view is created;
        // the matching page end is logged in onDestroy.
        logPageStart("DynamicCommonFragment");
        Map<String,Object> map=new HashMap<>();
        map.put("key_user_id",userId);
        logPageSuccess("DynamicCommonFragment", map);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftEventHub.removeListener(this);
        logPageEnd("DynamicCommonFragment");
    }
}

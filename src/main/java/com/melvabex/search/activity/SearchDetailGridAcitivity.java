/*
 * Shows one channel's search results for a keyword as a paged list, using the detail-grid layout.
 * onCreate reads channel_type and keyword, sets the title and picks a two-column grid for channel
 * 3 or a vertical list otherwise, then requests page 0. On each successful reply, pageIndex
 * becomes the answered page plus one. That channel's items are appended to dataList, and the full
 * list is handed to the adapter. The XRefreshView listener and the retry button request pageIndex.
 * A failure or missing data shows the error view.
 */
package com.melvabex.search.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.GridSpacingDecoration;
import com.ixtatec.assistant.SearchResultAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.search.R;
import com.melvabex.search.SearchServiceProvider;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailGridAcitivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ProgressRelativeLayout progressLayout;
    private SearchResultAdapter adapter = new SearchResultAdapter();
    /**
     * 0 shows games, 1 novels and 3 rooms; any other value shows dynamic items.
     */
    private int channelType;
    /**
     * Overwritten by the intent extra in onCreate. If that is null or empty, loadData sends
     * nothing and the loading view stays.
     */
    private String keyword = "";
    private ImageView backButton;
    private TextView titleView;
    private XRefreshView refreshView;
    /**
     * All items received so far, across pages; each reply's items are appended here.
     */
    private List<Data> dataList = new ArrayList<>();
    /**
     * Next page to request; it moves only after a successful reply.
     */
    private int pageIndex = 0;

    private void loadData(int pageIndex) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Callbacks run on the main thread because the repository observes there.
        SearchServiceProvider.getInstance().getRepository().searchPage(keyword,channelType, pageIndex).subscribe(new BaseResultObserver<SearchPageBean>() {
            @Override
            public void onResult(BaseResult<SearchPageBean> result) {
                // After a successful reply, later load-more calls request the next page.
                // stopLoadMore runs first, so the footer stops in every case.
                refreshView.stopLoadMore();
                // A null reply or any non-zero rc is treated like a network failure.
                if (result == null  || result.getRc() != 0) {
                    showNetError();
                    return;
                }
                if (result.getData() == null) {
                    showNetError();
                    return;
                }
                // Set from the page this reply answers rather than incremented, so a reply for
                // page 2 makes the next request page 3 whatever the field held.
                SearchDetailGridAcitivity.this.pageIndex = pageIndex + 1;
                progressLayout.showContent();
                appendResults(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                showNetError();
            }
        });

    }

    /**
     * Keeps only the list for this screen's channel and ignores the others in the reply.
     */
    private void appendResults(BaseResult<SearchPageBean> result) {
        SearchPageBean data = result.getData();
        if (channelType == 0) {
            dataList.addAll(data.getGameInfo());
            updateLoadMore(data.getGameInfo());
        } else if(channelType == 1){
            dataList.addAll(data.getNovelInfo());
            updateLoadMore(data.getNovelInfo());
        } else if(channelType == 3){
            dataList.addAll(data.getRoomInfo());
            updateLoadMore(data.getRoomInfo());
        } else{
            dataList.addAll(data.getDynamicInfo());
            updateLoadMore(data.getDynamicInfo());
        }
        // The adapter receives the whole accumulated list, not just the new page.
        adapter.setData(dataList);
    }

    public void showNetError() {
        // The retry button asks again for the page not yet loaded and appends it to what is already listed.
        progressLayout.showError(
                R.drawable.common_ic_net_error,
                getResources().getString(R.string.common_progressActivityErrorButton),
                getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.common_progressActivityErrorButton),
                retryListener);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(pageIndex);
        }
    };


    /**
     * Looks at the page just received, which shadows the field. A page of 9 items disables further
     * loading; 10 or more keeps it enabled.
     */
    public void updateLoadMore(List<? extends Data> dataList) {
        if (dataList.size() < 10) {
            refreshView.setPullLoadEnable(false);
        } else {
            refreshView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_search_detailgrid_acitivity);
        recyclerView = (RecyclerView) findViewById(R.id.detail_recyclerView);
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.follow_progress);
        refreshView = (XRefreshView) findViewById(R.id.xRefresh);
        channelType = getIntent().getIntExtra("channel_type",0);
        keyword = getIntent().getStringExtra("keyword");
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);
        if (channelType == 0) {
            titleView.setText("更多游戏");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if (channelType == 1){
            titleView.setText("更多小说");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if (channelType == 3){
            titleView.setText("更多频道");
            // The room channel gets a two-column grid with spacing 39 from GridSpacingDecoration.
            recyclerView.addItemDecoration(new GridSpacingDecoration(39));
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        } else {
            titleView.setText("更多动态");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerView.setAdapter(adapter);
        refreshView.setPullLoadEnable(true);// 允许加载
        // Refresh by pulling down is off; loading more at the bottom starts automatically while
        // enabled.
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(this));
        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            @Override
            public void b(boolean isSilence) {
                super.b(isSilence);
                // Asks for the page pageIndex currently names, after the superclass behaviour
                // runs.
                loadData(pageIndex);
            }
        });
        dataList.clear();
        // The loading view shows until the first reply replaces it with content or the error view.
        progressLayout.showLoading();
        loadData(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

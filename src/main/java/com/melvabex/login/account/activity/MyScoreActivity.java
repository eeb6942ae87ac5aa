/*
 * Shows the user's avatar, nickname and score, with a paged history of score changes below them.
 * The profile values come from AccountManager, and the history comes from ApiProvider through
 * requestHistory. A swipe refresh calls requestHistory for page 1, and the recycler's load-more
 * callback calls it for a later page. Each caller sets the isRefresh flag before the request, and
 * showHistory uses it to decide whether to replace historyList or append to it. The recycler's
 * adapter is a HeaderViewAdapter that wraps ScoreAdapter and adds a LoadMoreFooter row, which
 * switches between its load-more and no-more states as pages arrive.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.model.ScoreHistory;
import com.melvabex.login.account.model.ScoreHistoryData;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EndlessScrollListener.OnLoadMoreListener {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView scoreView;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private ScoreAdapter scoreAdapter;
    private HeaderViewAdapter headerAdapter;
    private LoadMoreFooter loadMoreHelper;

    /**
     * When true, the next result replaces the list; onRefresh and onLoadMore set it before each
     * request.
     */
    private boolean isRefresh = true;

    /**
     * Backing list read by ScoreAdapter; only showHistory changes it.
     */
    private List<ScoreHistory> historyList = new ArrayList<>();

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.account_str_my_score_title));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarView = (ImageView) findViewById(R.id.iv_user_head);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        scoreView = (TextView) findViewById(R.id.tv_my_score);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rl_my_score);
        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_my_score);

        refreshLayout.setColorSchemeResources(R.color.account_theme_green_color);
        // The activity itself receives both swipe refreshes and load-more callbacks, so both
        // gestures end in requestHistory.
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_my_score);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRvLoadMoreListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_activity_my_score);
        initViews();
        loadUserInfo();
    }

    public static void start(Activity activity, String fromPage) {
        Intent intent = new Intent(activity, MyScoreActivity.class);
        intent.putExtra("fromPage", fromPage);
        activity.startActivity(intent);
    }

    /**
     * The avatar, nickname and score are read from AccountManager with no network call. This also
     * builds the adapters and starts the first history load.
     */
    private void loadUserInfo() {
        GlideUtils.loadCircleImage(this, AccountManager.getInstance().getProfile().getAvatarUrl(), avatarView, R.drawable.account_icon_default_head, R.drawable.account_icon_default_head);
        nicknameView.setText(AccountManager.getInstance().getProfile().getNickname());
        scoreView.setText(String.format(getString(R.string.account_num_str_my_score), AccountManager.getInstance().getScore()));

        scoreAdapter = new ScoreAdapter();
        headerAdapter = new HeaderViewAdapter(scoreAdapter);
        loadMoreHelper = new LoadMoreFooter(this, recyclerView);
        // The footer row is added to the wrapper rather than to ScoreAdapter, so ScoreAdapter's
        // item count stays equal to the history size.
        headerAdapter.addFooterView(loadMoreHelper.getView());
        recyclerView.setNoMore();
        recyclerView.setAdapter(headerAdapter);

        // Posted to the view's queue, so the spinner is switched on after onCreate returns;
        // onRefresh below starts the request at once without waiting for it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        onRefresh();
    }


    /**
     * Returns at once if the activity is finishing. A non-zero rc stops the spinner and shows the
     * server message as a toast; null data or a network error only stops the spinner.
     */
    private void requestHistory(int page) {
        if (isFinishing()) {
            return;
        }
        // The flag is copied when the request is made and written back before showHistory, so a
        // refresh result still replaces the list even if a load-more changed isRefresh in the
        // meantime. For example, a refresh starts with true, a load-more then sets false, and the
        // refresh reply restores true and clears the list.
        final boolean refresh = isRefresh;
        ApiProvider.getInstance().getApi().getScoreHistory(page).subscribe(new BaseResultObserver<ScoreHistoryData>() {
            @Override
            public void onResult(BaseResult<ScoreHistoryData> response) {
                if (response != null) {
                    int rc = response.getRc();
                    String msg = response.getMsg();
                    if (rc == 0) {
                        ScoreHistoryData data = response.getData();
                        if (data != null) {
                            List<ScoreHistory> historyData = data.getHistory_data();
                            isRefresh = refresh;
                            showHistory(historyData);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                        CustomToast.showMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore(int currentPage) {
        // The page number comes from the scroll listener; clearing isRefresh makes the result
        // append.
        isRefresh = false;
        requestHistory(currentPage);
    }


    /**
     * Adapter over historyList; the typed createHolder and bindHolder do the work, and the
     * overrides below forward to them.
     */
    public class ScoreAdapter extends RecyclerView.Adapter {


        public class ScoreViewHolder extends RecyclerView.ViewHolder {
            public TextView actionView;
            public TextView timeView;
            public TextView descView;

            public ScoreViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                actionView = (TextView) itemView.findViewById(R.id.tv_action);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                descView = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }


        public ScoreViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.account_item_adapter_my_score, parent, false);
            return new ScoreViewHolder(view);
        }

        public void bindHolder(ScoreViewHolder holder, int position) {
            ScoreHistory scoreHistory = historyList.get(position);
            holder.actionView.setText(scoreHistory.getAction());
            holder.timeView.setText(scoreHistory.getTime_desc());
            holder.descView.setText(scoreHistory.getDesc());
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a ScoreViewHolder.
            bindHolder((ScoreViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * The parameter shadows the field: this.historyList is the displayed list, and historyList is
     * the newly received page.
     */
    public void showHistory(List<ScoreHistory> historyList) {
        // On a refresh, the old rows are dropped, the footer is reset to load-more and the spinner
        // stops; a load-more leaves all three as they are.
        if (isRefresh) {
            this.historyList.clear();
            loadMoreHelper.showLoadMore();
            refreshLayout.setRefreshing(false);
        }

        // fewer than a full page means there is nothing more to load
        if (historyList == null || historyList.size() < 10) {
            loadMoreHelper.showNoMore();
        }
        // A null page still marks no-more but adds nothing. For example, a refresh that returns 7
        // items clears the list, sets the footer to load-more, switches it to no-more and then
        // shows 7 rows.
        if (historyList != null) {
            this.historyList.addAll(historyList);
        }
        // The wrapper is the one notified because it is the adapter attached to the recycler, and
        // its positions include the footer.
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, and its result replaces the list.
        isRefresh = true;
        requestHistory(1);
    }
}

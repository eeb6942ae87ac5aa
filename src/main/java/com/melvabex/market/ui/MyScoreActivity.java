/*
 * Shows the signed-in user's avatar, nickname and point balance above a paged history of point
 * changes, with swipe-to-refresh and endless scrolling. onCreate runs initViews and then
 * loadUserInfo, which fills the header, builds the adapter chain and starts the first refresh.
 * Both onRefresh and onLoadMore set isFirstPage and call loadHistory, whose answer reaches
 * showHistory. That flag decides whether the page replaces or extends historyList. ScoreAdapter
 * reads historyList directly and is wrapped in a HeaderViewAdapter that adds the load-more footer,
 * so changes are announced through the wrapper.
 */
package com.melvabex.market.ui;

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
import com.melvabex.market.R;
import com.melvabex.login.account.model.ScoreHistory;
import com.melvabex.login.account.model.ScoreHistoryData;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MyScoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EndlessScrollListener.OnLoadMoreListener {

    private HeaderViewAdapter wrapAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ScoreAdapter scoreAdapter;

    private ImageView avatarView;
    private TextView nicknameText;
    private TextView scoreText;
    /**
     * True when the next answer should replace the list; onRefresh sets it, onLoadMore clears it,
     * and loadHistory restores the value it had when its request was sent.
     */
    private boolean isFirstPage = true;
    /**
     * Footer view that switches between the load-more and no-more states.
     */
    private LoadMoreFooter pullLoadHelper;

    private void initViews() {

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.market_str_my_score_title));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        avatarView = (ImageView) findViewById(R.id.iv_user_head);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        scoreText = (TextView) findViewById(R.id.tv_my_score);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rl_my_score);
        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_my_score);
        refreshLayout.setColorSchemeResources(R.color.market_theme_green_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_my_score);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Endless-scroll requests arrive in onLoadMore.
        recyclerView.setRvLoadMoreListener(this);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyScoreActivity.class));
    }

    private void loadUserInfo() {
        GlideUtils.loadCircleImage(this, AccountModule.getInstance().getAvatarUrl(), avatarView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        nicknameText.setText(AccountModule.getInstance().getNickname());
        // Shows a fixed label followed by the score stored in AccountModule; the history loads
        // never update this text.
        scoreText.setText("我的积分：" + AccountModule.getInstance().getScore());

        scoreAdapter = new ScoreAdapter();

        // The score adapter is wrapped so the footer view is appended after the history rows.
        wrapAdapter = new HeaderViewAdapter(scoreAdapter);
        pullLoadHelper = new LoadMoreFooter(this, recyclerView);
        wrapAdapter.addFooterView(pullLoadHelper.getView());

        recyclerView.setNoMore();
        recyclerView.setAdapter(wrapAdapter);

        // Posted so the spinner is turned on from the view's message queue, after the current
        // layout work, rather than at once during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Page 1 is requested right away, without waiting for the posted spinner call.
        onRefresh();
    }

    /**
     * Whole history shown by ScoreAdapter; showHistory is the only place that changes it.
     */
    private List<ScoreHistory> historyList = new ArrayList<>();

    private void loadHistory(int page) {
        // No request is made once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        // Captured when the request is sent: if a refresh sets the flag and a load-more clears it
        // before the refresh answer arrives, restoring true here still makes that answer replace
        // the list.
        final boolean firstPage = isFirstPage;
        ApiProvider.getInstance().getApi().getScoreHistory(page).subscribe(new BaseResultObserver<ScoreHistoryData>() {
            @Override
            public void onResult(BaseResult<ScoreHistoryData> value) {
                // A null result leaves the list and the refresh spinner as they are; null data
                // stops the spinner.
                if (value == null) {
                    return;
                }
                int code = value.getRc();
                String msg = value.getMsg();
                if (code == 0) {
                    ScoreHistoryData historyData = value.getData();
                    if (historyData == null) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // This page's entries; the field of the same name holds the accumulated list.
                    List<ScoreHistory> historyList = historyData.getHistory_data();
                    isFirstPage = firstPage;
                    showHistory(historyList);
                } else {
                    // A non-zero result code stops the spinner, shows the server message and
                    // leaves the list unchanged.
                    refreshLayout.setRefreshing(false);
                    CustomToast.showText(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }
        });
    }

    @Override
    public void onLoadMore(int page) {
        // The page number comes from the scroll listener; clearing the flag makes its answer
        // append to the list.
        isFirstPage = false;
        loadHistory(page);
    }

    /**
     * createHolder and bindHolder are typed versions of the view-holder calls, which the overrides
     * reach by casting; rows read historyList at bind time, so the list must be updated before any
     * notify call.
     */
    public class ScoreAdapter extends RecyclerView.Adapter {

        public ScoreHolder createHolder(ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate(R.layout.market_item_adapter_my_score, parent, false);
            ScoreHolder holder = new ScoreHolder(convertView);
            return holder;
        }

        public void bindHolder(ScoreHolder holder, int position) {
            final ScoreHistory scoreInfo = historyList.get(position);
            holder.actionText.setText(scoreInfo.getAction());
            holder.timeText.setText(scoreInfo.getTime_desc());
            holder.countText.setText(scoreInfo.getDesc());
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ScoreHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ScoreHolder extends RecyclerView.ViewHolder {
            public TextView actionText, timeText, countText;

            public ScoreHolder(View view) {
                super(view);
                bindViews(view);
            }

            private void bindViews(View contentView) {
                actionText = (TextView) contentView.findViewById(R.id.tv_action);
                timeText = (TextView) contentView.findViewById(R.id.tv_time);
                countText = (TextView) contentView.findViewById(R.id.tv_count);
            }
        }
    }

    public void showHistory(List<ScoreHistory> list) {
        // A first-page answer empties the list, resets the footer to load-more and stops the
        // spinner before the new entries are added.
        if (isFirstPage) {
            historyList.clear();
            pullLoadHelper.showLoadMore();
            refreshLayout.setRefreshing(false);
        }
        // a page shorter than 10 entries means there is nothing more to load
        if (list == null
                || list.size() < 10) {
            pullLoadHelper.showNoMore();
        }
        // A null page adds nothing but has already set no-more above. A refresh returning 4
        // entries ends with 4 rows and the footer on no-more, while a page of 10 leaves load-more
        // on.
        if (list != null) {
            historyList.addAll(list);
        }
        // Notifies the wrapping adapter, which is the one attached to the recycler view.
        wrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_user_info_activity_my_score);
        // initViews must run first, since loadUserInfo writes to the views it looks up and builds
        // the footer on recyclerView.
        initViews();
        loadUserInfo();
        String fromPage = getIntent().getStringExtra("fromPage");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Marks the answer as a replacement of the list and asks for page 1.
        isFirstPage = true;
        loadHistory(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}

/*
 * Shows a paged list of users who rewarded a room, with pull-to-refresh and load-more. onRefresh
 * resets to the first-page path, and loadRankings requests the page at loadMoreUrl. Each response
 * supplies the next page's URL, so pages are fetched in order, and an empty URL marks the end. A
 * first-page response replaces rankList and later ones append to it. RankAdapter reads rankList
 * directly and is wrapped by HeaderViewAdapter, which holds the load-more footer and receives the
 * change notifications.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.AwardRankingBean;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;

public class GameDetailRewordListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EndlessScrollListener.OnLoadMoreListener {

    private String roomId;
    private ProgressRelativeLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreFooter loadMoreController;
    private HeaderViewAdapter wrapperAdapter;
    private RankAdapter rankAdapter;
    /**
     * Shared by loadRankings and RankAdapter; adapter position i is rankList[i].
     */
    private List<AwardRankingBean.Rank> rankList = new ArrayList<>();
    /**
     * Path for the next request: onRefresh sets the first-page path and each response replaces it.
     */
    private String loadMoreUrl = "";
    private boolean isFirstPage = true;

    private void loadRankings() {
        // Copies the flag so the response is handled as the page that was requested, even if
        // onLoadMore or onRefresh changes isFirstPage before it arrives.
        final boolean firstPage = isFirstPage;
        GameManager.getInstance().getService().getAwardRanking(loadMoreUrl, roomId)
                .subscribe(new BaseResultObserver<AwardRankingBean>() {
                    @Override
                    public void onResult(BaseResult<AwardRankingBean> awardRankingBeanBaseResult) {
                        progressLayout.showContent();
                        refreshLayout.setRefreshing(false);
                        try {
                            AwardRankingBean awardRanking = awardRankingBeanBaseResult.getData();
                            // With null data only the loading and refreshing indicators change.
                            if (awardRanking != null) {
                                loadMoreUrl = awardRanking.getLoadMoreUrl();
                                List<AwardRankingBean.Rank> aRankList = awardRanking.getRecords();
                                // A first page clears old rows and shows the load-more footer
                                // again, so a refresh after reaching the end can page again.
                                if (firstPage) {
                                    loadMoreController.showLoadMore();
                                    rankList.clear();
                                }
                                // An empty next URL switches the footer to its no-more state.
                                if (TextUtils.isEmpty(loadMoreUrl)) {
                                    loadMoreController.showNoMore();
                                }
                                if (aRankList != null) {
                                    rankList.addAll(aRankList);
                                }
                                wrapperAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Errors while applying a page are logged, and the list is redrawn
                            // with the rows it already holds.
                            Log.e("GameDetailRewordList", "Failed to update ranking list", e);
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public static void launch(Context context, String roomId) {
        Intent intent = new Intent(context, GameDetailRewordListActivity.class);
        // The key "roomId" must match the one onCreate reads.
        intent.putExtra("roomId", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews() {

        progressLayout = findViewById(R.id.root);
        refreshLayout = findViewById(R.id.srl_check_plugin);
        refreshLayout.setColorSchemeResources(R.color.game_theme_green_color);
        refreshLayout.setOnRefreshListener(this);
        LoadRecyclerView recyclerView = findViewById(R.id.rv_check_plugin);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRvLoadMoreListener(this);
        rankAdapter = new RankAdapter();
        // Changes are announced through this wrapper, which also carries the footer added below.
        wrapperAdapter = new HeaderViewAdapter(rankAdapter);
        loadMoreController = new LoadMoreFooter(this, recyclerView);
        wrapperAdapter.addFooterView(loadMoreController.getView());
        recyclerView.setAdapter(wrapperAdapter);
        // The loading state stays until the first response calls showContent.
        progressLayout.showLoading();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Later pages use the loadMoreUrl saved from the previous response.
        isFirstPage = false;
        loadRankings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_activity_play_tour);
        View ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.game_community_play_tour));
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        initViews();
        // The first page is requested straight away, without waiting for a pull.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isFirstPage = true;
        // Restarts paging from the fixed first-page path.
        loadMoreUrl = "/ggdawanjia/group_chat/reward_rank";
        loadRankings();
    }

    class RankAdapter extends RecyclerView.Adapter {
        private class RankViewHolder extends RecyclerView.ViewHolder {
            private TextView descText;
            private ImageView iconView;
            private TextView userNameText;
            private TextView scoreText;
            private TextView titleText;

            public RankViewHolder(View itemView) {
                super(itemView);
                descText = itemView.findViewById(R.id.tv_desc);
                userNameText = itemView.findViewById(R.id.tv_play_tour_user_name);
                scoreText = itemView.findViewById(R.id.tv_play_tour_score);
                iconView = itemView.findViewById(R.id.iv_play_tour_user_icon);
                titleText = itemView.findViewById(R.id.reward_user_title);
            }
        }

        public RankViewHolder inflateItem(ViewGroup parent, int type) {
            View view = LayoutInflater.from(GameDetailRewordListActivity.this).inflate(R.layout.game_detail_item_play_tour, null);
            RankViewHolder holder = new RankViewHolder(view);
            return holder;
        }

        public void bindItem(final RankViewHolder holder, int position) {
            final AwardRankingBean.Rank rank = rankList.get(position);
            // Converts the numeric score to text, e.g. 30 becomes "30".
            holder.scoreText.setText("" + rank.getScore());
            holder.userNameText.setText(rank.getNicKName());
            // Loads the avatar as a circle, using the default head image as placeholder and on
            // error.
            GlideUtils.loadCircleImage(GameDetailRewordListActivity.this, rank.getAvarta(), holder.iconView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            // Entries without a remark show the default comment string.
            holder.descText.setText(TextUtils.isEmpty(rank.getRemark()) ? getString(R.string.game_play_reward_default_comment) : rank.getRemark());
            // The title is cleared when the entry has none.
            if (!TextUtils.isEmpty(rank.getUserTitle())) {
                // For example, a user title of "VIP" is shown as "(VIP)".
                holder.titleText.setText("(" + rank.getUserTitle() + ")");
            } else {
                holder.titleText.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a uid above zero opens that user's personal page; other taps do
                    // nothing.
                    if (rank.getUid() > 0) {
                        AccountModule.getInstance().launcherPersonPage(rank.getUid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only ranking rows; the footer is added by the wrapper adapter.
            return rankList == null ? 0 : rankList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RankViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return inflateItem(parent, type);
        }
    }
}

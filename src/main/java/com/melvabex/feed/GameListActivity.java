/*
 * Searches games by the "keyWord" extra and shows the results in a paged vertical list. Tapping a
 * row returns that GameInfo to the caller in the "info" result extra and finishes. onCreate wraps
 * GameAdapter in LoadMoreWrapper, and a LoadMoreScrollListener calls onLoadMore as the list
 * scrolls toward its end. loadGames sends keyWord and page to searchGame. loadMode decides whether
 * the response replaces games (0, the first load) or is appended (2, each later page). An empty
 * load-more url from the server turns paging off and marks the wrapper as having no more data. An
 * empty keyword closes the screen without sending any request.
 */
package com.melvabex.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.bean.GameInfo;
import com.melvabex.feed.bean.SearchGameListResponse;
import com.melvabex.feed.widgets.LoadMoreScrollListener;
import com.melvabex.feed.widgets.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import com.melvabex.common.base.CustomToast;
public class GameListActivity extends BaseActivity implements View.OnClickListener, LoadMoreScrollListener.OnLoadMoreListener {

    RecyclerView recyclerView;
    ImageView backButton;
    private GameAdapter gameAdapter;
    private LoadMoreWrapper loadMoreAdapter;
    private LoadMoreScrollListener loadMoreHelper;
    private String keyWord;
    private final int initialPage = 0;
    private final int pageSize = 2;
    /**
     * Rows shown by GameAdapter; each response changes this list in place and then the wrapper is
     * notified.
     */
    private List<GameInfo> games = new ArrayList<>();
    // 0 = refresh, 2 = load more
    private int loadMode = -1;
    /**
     * Page sent with the search; it starts at 1 and onLoadMore advances it before each further
     * request.
     */
    private int page = 1;

    /**
     * Started for a result, so the chosen game comes back to the caller under requestCode.
     */
    public static void start(BaseActivity activity, String keyWord, int requestCode) {
        Intent intent = new Intent(activity, GameListActivity.class);
        intent.putExtra("keyWord", keyWord);
        activity.startActivityForResult(intent, requestCode);
    }

    private void finishWithGame(GameInfo info) {
        Intent intent = new Intent();
        intent.putExtra("info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadGames() {
        FeedStateManager.getInstance().getStore().searchGame(keyWord, page).subscribe(new BaseResultObserver<SearchGameListResponse>() {
            @Override
            public void onResult(BaseResult<SearchGameListResponse> data) {
                try {
                    // Skips all view work once the activity is finishing, because the response can
                    // arrive after the user has left.
                    if (!isFinishing()) {
                        dismissLoading();
                        if (data.getRc() != 0) {
                            CustomToast.showText(data.getMsg());
                        } else {
                            if (loadMode == 0) {
                                games.clear();
                                games.addAll(data.getData().gameInfo);
                            } else if (loadMode == 2) {
                                games.addAll(data.getData().gameInfo);
                            }
                            // Clears the listener's in-progress state so it can fire onLoadMore
                            // again, then redraws the wrapped list.
                            loadMoreHelper.resetLoading();
                            loadMoreAdapter.notifyDataSetChanged();

                            // For example, if page 3 arrives with an empty load-more url, its rows
                            // are appended and then load more is disabled, so page 4 is never
                            // requested.
                            if (TextUtils.isEmpty(data.getData().getLoadMoreUrl())) {
                                loadMoreHelper.setLoadMoreEnabled(false);
                                loadMoreAdapter.setNoMoreData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isFinishing()) {
                    dismissLoading();
                    // A failed load-more undoes the increment from onLoadMore, so the next scroll
                    // retries the same page; a failed first load keeps page 1.
                    if (loadMode == 2) {
                        page--;
                    }
                    loadMoreHelper.resetLoading();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Mode and page are set before the request because loadGames and its callbacks read both.
        loadMode = 2;
        page++;
        loadGames();
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        TextView playerView;
        TextView descView;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_game_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_game_title);
            this.sizeView = (TextView) itemView.findViewById(R.id.tv_game_size);
            this.playerView = (TextView) itemView.findViewById(R.id.tv_game_player);
            this.descView = (TextView) itemView.findViewById(R.id.tv_game_desc);
        }
    }

    public class GameAdapter extends RecyclerView.Adapter {

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGameHolder(parent, viewType);
        }

        public GameViewHolder createGameHolder(ViewGroup parent, int viewType) {
            return new GameViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_game_item, null));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createGameHolder is the only kind of holder this adapter
            // creates.
            bindItem((GameViewHolder) holder, position);
        }

        public void bindItem(GameViewHolder holder, int position) {
            // The row reads games at the adapter position, so games must be the same list that
            // getItemCount counts.
            final GameInfo info = games.get(position);
            GlideUtils.loadImageView(GameListActivity.this, info.getGameIcon(), holder.iconView);
            holder.titleView.setText(info.getGameName());
            holder.sizeView.setText(info.getGameSize());
            holder.playerView.setText(info.getGameInstallDesc());
            holder.descView.setText(info.getGameDesc());
            // Each bind replaces the listener, so a recycled row returns the game it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithGame(info);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_game_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_game_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        keyWord = getIntent().getStringExtra("keyWord");
        // A null or empty keyword finishes the screen before the list is set up or anything is
        // loaded.
        if (TextUtils.isEmpty(keyWord)) {
            finish();
        } else {
            gameAdapter = new GameAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            loadMoreAdapter = new LoadMoreWrapper(gameAdapter);
            loadMoreHelper = new LoadMoreScrollListener(recyclerView, loadMoreAdapter);
            loadMoreHelper.setOnLoadMoreListener(this);
            recyclerView.setAdapter(loadMoreAdapter);
            // The loading indicator stays up until the first response or error dismisses it.
            showLoading();
            loadMode = 0;
            loadGames();
        }
    }
}

/*
 * Shows the signed-in account's diamond balance above a paged list of diamond history records,
 * with pull-to-refresh and load-more at the bottom. onCreate wires the views and then starts a
 * first refresh. onRefresh and onLoadMore set isRefreshing and then call loadHistory. loadHistory
 * passes each successful page to showHistory, which replaces historyList on a refresh and appends
 * to it on a load-more. The inner HistoryAdapter reads historyList directly, and it is wrapped in
 * a HeaderViewAdapter so the load-more footer sits after the rows.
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
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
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
import com.melvabex.login.account.model.DiamondHistory;
import com.melvabex.login.account.model.DiamondHistoryData;

import java.util.ArrayList;
import java.util.List;

public class MyDiamondActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		EndlessScrollListener.OnLoadMoreListener {

	private TextView scoreText;
	private ImageView backView;
	private SwipeRefreshLayout refreshLayout;
	private LoadRecyclerView recyclerView;
	private HistoryAdapter adapter;
	/**
	 * Tells showHistory whether the next page replaces the list (true) or is appended (false). It
	 * starts true because the first load is a refresh.
	 */
	private boolean isRefreshing = true;
	/**
	 * Backing list shared with HistoryAdapter. Only showHistory changes it, and it then notifies
	 * wrapperAdapter so the rows and the footer redraw together.
	 */
	private List<DiamondHistory> historyList = new ArrayList<>();
	private LoadMoreFooter loadMoreFooter;
	private HeaderViewAdapter wrapperAdapter;

	private void initViews() {
		backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		scoreText = findViewById(R.id.tv_my_score);
		refreshLayout = findViewById(R.id.rl_my_score);
		recyclerView = findViewById(R.id.rv_my_score);
		refreshLayout.setColorSchemeResources(R.color.account_theme_green_color);
		refreshLayout.setOnRefreshListener(this);
		recyclerView = findViewById(R.id.rv_my_score);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setRvLoadMoreListener(this);
	}

	/**
	 * Opens this screen and passes the caller's label as the "fromPage" extra.
	 */
	public static void start(Activity activity,String fromPage) {
		Intent intent = new Intent(activity, MyDiamondActivity.class);
		intent.putExtra("fromPage", fromPage);
		activity.startActivity(intent);
	}

	private void initData() {
		// Concatenating with "" turns the balance into a String, so the CharSequence overload of
		// setText is used rather than the resource-id one. The balance is read once here and is
		// not updated by the history requests.
		scoreText.setText(AccountManager.getInstance().getDiamond() + "");

		// The footer is added to the wrapper rather than to HistoryAdapter, so historyList holds
		// only records and getItemCount counts only those.
		adapter = new HistoryAdapter();
		wrapperAdapter = new HeaderViewAdapter(adapter);
		loadMoreFooter = new LoadMoreFooter(this, recyclerView);
		wrapperAdapter.addFooterView(loadMoreFooter.getView());
		recyclerView.setNoMore();
		recyclerView.setAdapter(wrapperAdapter);

		// setRefreshing is posted so the spinner is shown after the layout has been laid out.
		// onRefresh runs at once, so the request does not wait for the post.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		onRefresh();
	}

	private void loadHistory(int pageIndex) {
		if (isFinishing()) {
			return;
		}
		// Captures the mode when the request is sent. The callback writes it back just before
		// showHistory, so a flag flipped by another refresh or load-more while this request is in
		// flight does not change how this page is applied.
		final boolean refresh = isRefreshing;
		ApiProvider.getInstance().getApi().getDiamondHistory(pageIndex).subscribe(new BaseResultObserver<DiamondHistoryData>() {
			@Override
			public void onResult(BaseResult<DiamondHistoryData> result) {
				// A null result, missing data or a nonzero rc resets the spinner and footer; a
				// nonzero rc also shows the server message.
				if (result != null) {
					int rc = result.getRc();
					String message = result.getMsg();
					if (rc == 0) {
						DiamondHistoryData diamondHistoryData = result.getData();
						if (diamondHistoryData != null) {
							// This local list shadows the field; it holds only the page just
							// received.
							List<DiamondHistory> historyList = diamondHistoryData.getDiamondHistory();
							isRefreshing = refresh;
							showHistory(historyList);
						} else {
							refreshLayout.setRefreshing(false);
							loadMoreFooter.showLoadMore();
						}

					} else {
						CustomToast.showMessage(message);
						refreshLayout.setRefreshing(false);
						loadMoreFooter.showLoadMore();
					}
				} else {
					refreshLayout.setRefreshing(false);
					loadMoreFooter.showLoadMore();
				}

			}

			// Only the spinner is reset on a transport error; the footer is left as it was.
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				refreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * The page index comes from LoadRecyclerView's load-more callback and is passed on unchanged.
	 */
	@Override
	public void onLoadMore(int pageIndex) {
		isRefreshing = false;
		loadHistory(pageIndex);
	}

	/**
	 * A refresh clears the list first. A page shorter than 10 then marks the end: for example, 7
	 * records show "no more", while exactly 10 keep load-more active. A null page counts as empty,
	 * so it also ends paging and adds nothing.
	 */
	public void showHistory(List<DiamondHistory> diamondHistoryList) {
		if (isRefreshing) {
			historyList.clear();
			loadMoreFooter.showLoadMore();
			refreshLayout.setRefreshing(false);
		}

		if (diamondHistoryList == null || diamondHistoryList.size() < 10) {
			loadMoreFooter.showNoMore();
		}
		if (diamondHistoryList != null) {
			historyList.addAll(diamondHistoryList);
		}
		wrapperAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			finish();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_activity_my_diamond);
		initViews();
		initData();
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		loadHistory(0);
	}

	/**
	 * Non-static inner class, so it binds rows straight from the activity's historyList by
	 * position.
	 */
	public class HistoryAdapter extends RecyclerView.Adapter {

		public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.account_item_adapter_my_diamond, parent, false);

			return new HistoryViewHolder(view);
		}

		public void bindHolder(HistoryViewHolder holder, int position) {
			DiamondHistory history = historyList.get(position);
			holder.nickNameView.setText(history.getActionDesc());
			holder.timeView.setText(history.getTimeDesc());
			// The description is parsed as HTML, so any markup in it is rendered as styled text.
			holder.descView.setText(Html.fromHtml(history.getDesc()));
		}


		@Override
		public int getItemCount() {
			return historyList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((HistoryViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}


		/**
		 * Caches the three text views of one history row, so binding does not repeat findViewById.
		 */
		public class HistoryViewHolder extends RecyclerView.ViewHolder {
			public TextView nickNameView;

			public TextView timeView;

			public TextView descView;

			public HistoryViewHolder(View itemView) {
				super(itemView);
				bindViews(itemView);
			}

			private void bindViews(View itemView) {
				nickNameView = itemView.findViewById(R.id.tv_nick_name);
				timeView = itemView.findViewById(R.id.tv_time);
				// The description goes into the view whose id is tv_count.
				descView = itemView.findViewById(R.id.tv_count);
			}
		}

	}

}

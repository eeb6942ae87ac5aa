/*
 * Lists the user's red bags page by page, with pull-down refresh and automatic load-more, and
 * shows how many are usable. onCreate wires the XRefreshView listener and makes the first loadData
 * call with the full-screen loading state. Every load goes through loadData, whose page depends on
 * two shared fields: isRefreshing asks for page 1 and makes the answer replace the list, and
 * otherwise pageIndex is requested and the answer is appended. RedBagAdapter renders dataList
 * directly, so the list is changed only in the answer handler, right before notifyDataSetChanged.
 */
package com.melvabex.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.StyleUtils;
import com.melvabex.login.ApiProvider;
import com.melvabex.market.R;
import com.melvabex.login.account.model.RedBagBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MyRedBagActivity extends BaseActivity implements View.OnClickListener {

    private TextView countText;
    private ListView listView;
    private XRefreshView refreshView;
    /**
     * Backing list of RedBagAdapter; a refresh answer clears it, and every successful answer
     * appends to it.
     */
    private List<RedBagBean.HongBaoListBean> dataList = new ArrayList<>();
    private ProgressRelativeLayout loadingLayout;
    private RedBagAdapter adapter;
    /**
     * The 1-based page requested when not refreshing; load-more raises it before the call, and a
     * refresh answer resets it to 1.
     */
    private int pageIndex = 1;
    private TextView emptyView;
    /**
     * Set by the pull-down callback and cleared by load-more or by a refresh answer; while it is
     * set, loadData asks for page 1 and the answer clears the list.
     */
    private boolean isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_my_redbag_layout);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.market_MineFragment_red_bag));
        findViewById(R.id.tv_back).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.my_red_bag_count);
        emptyView = (TextView) findViewById(R.id.txtId_empty);
        listView = (ListView) findViewById(R.id.ListId_load_recyleview);
        refreshView = (XRefreshView) findViewById(R.id.srl_my_topic);
        adapter = new RedBagAdapter();
        listView.setAdapter(adapter);
        loadingLayout = (ProgressRelativeLayout) findViewById(R.id.loadingview);

        // Load-more is enabled up front; an answer with no next-page address turns it off, and a
        // refresh answer turns it back on.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(this));

        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            // pull-down refresh
            @Override
            public void a(boolean isPullDown) {
                isRefreshing = true;
                loadData(false);
            }

            // load the next page
            @Override
            public void b(boolean isSilence) {
                // Clearing the flag makes loadData request pageIndex; after the first page, for
                // example, pageIndex goes from 1 to 2 and page 2 is appended.
                isRefreshing = false;
                refreshView.stopLoadMore(false);
                pageIndex += 1;
                loadData(false);
            }
        });
        // The first load has isRefreshing false and pageIndex 1, so it requests page 1, appends it
        // to the empty list and shows the full-screen loading state while it waits.
        loadData(true);
    }

    private void showLoadingLayout() {
        loadingLayout.showLoading();
    }

    /**
     * Colours the characters from index 2 up to 2 plus the digit count of count; for count 15 that
     * is indices 2 to 4. This assumes the formatted string puts the number at index 2.
     */
    private void showCount(int count) {
        String showText = getString(R.string.market_MyRedBagActivity_my_red_bag_count, count);
        countText.setText(StyleUtils.setColorSpan(showText, 2, String.valueOf(count).length() + 2, "#57D1B3"));
    }

    private void loadData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingLayout();
        }
        // The page argument is 1 during a refresh and pageIndex otherwise.
        ApiProvider.getInstance().getApi().getRedBagList(isRefreshing ? 1 : pageIndex).subscribe(new BaseResultObserver<RedBagBean>() {
            @Override
            public void onResult(BaseResult<RedBagBean> value) {
                try {
                    // Each answer first restores the list view; the empty text comes back below
                    // only if the list ends up empty.
                    emptyView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (value != null && value.getRc() == 0) {
                        // A refresh response drops the old items, resets paging so the next load-more
                        // asks for page 2, and re-enables load-more, which an earlier last page may
                        // have switched off.
                        if (isRefreshing) {
                            dataList.clear();
                            isRefreshing = false;
                            pageIndex = 1;
                            refreshView.setPullLoadEnable(true);
                        }
                        dataList.addAll(value.getData().getHongBaoList());
                        adapter.notifyDataSetChanged();
                        showCount(value.getData().getUsableCount());
                        showContent();
                        // An empty list after the append hides the list container and shows the
                        // empty text in its place.
                        if (dataList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // An empty next-page address marks the last page, so automatic load-more
                        // stays off until a refresh turns it back on.
                        if (TextUtils.isEmpty(value.getData().getLoadMoreUrl())) {
                            refreshView.setPullLoadEnable(false);
                        }
                    } else {
                        showError();
                    }
                    // Runs for both success and error codes; a null value or null data throws
                    // here, and the catch then shows the error state.
                    if (value.getData().getShowMsg().isShow()) {
                        CustomToast.showText(value.getData().getShowMsg().getMsg());
                    }
                } catch (Exception e) {
                    showError();
                    e.printStackTrace();
                }
                // Both indicators are stopped after every answer, whether it succeeded, failed or
                // threw.
                refreshView.stopRefresh();
                refreshView.stopLoadMore(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Hands the subscription to the base activity through addDisposable.
                addDisposable(disposable);
            }
        });

    }

    private void showContent() {
        loadingLayout.showContent();
    }

    private void showError() {
        loadingLayout.showError(
                R.drawable.common_ic_net_error,
                getResources().getString(R.string.market_progressActivityErrorButton),
                getResources().getString(R.string.market_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.market_progressActivityErrorButton),
                retryClickListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Retry reloads with the full-screen loading state, using whatever page isRefreshing and
     * pageIndex currently select.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };

    private class RedBagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and stores its holder as the view tag; a recycled row
            // gets the holder back from the tag, so the view lookups run once per row view.
            RedBagHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.market_item_myredbag_listview_layout, parent, false);
                holder = new RedBagHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RedBagHolder) convertView.getTag();
            }
            RedBagBean.HongBaoListBean data = dataList.get(position);
            holder.descText.setText(data.getDesc());
            holder.nameText.setText(data.getName());
            holder.valueText.setText(String.valueOf(data.getValue()));
            // The red-bag icon drawable is passed for both placeholder arguments of the image
            // load.
            GlideUtils.loadImageViewLoading(MyRedBagActivity.this, data.getPicUrl(), holder.iconView, R.drawable.market_icon_my_red_bag, R.drawable.market_icon_my_red_bag);
            return convertView;
        }
    }

    /**
     * Caches the four views found in one row of the item layout.
     */
    private class RedBagHolder {

        private TextView nameText, valueText, descText;
        private ImageView iconView;

        public RedBagHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.red_bag_name);
            valueText = (TextView) view.findViewById(R.id.txtId_red_value);
            descText = (TextView) view.findViewById(R.id.red_bag_desc);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}

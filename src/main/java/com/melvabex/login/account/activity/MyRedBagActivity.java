/*
 * Shows the signed-in user's red bags, fetched page by page from ApiProvider, with a usable count
 * above the list. onCreate wires the views, the adapter and the XRefreshView listener, then makes
 * the first load with the loading layout shown. Every load goes through loadRedBags, whose
 * observer either replaces the list (when refreshing is set) or appends to it, then updates the
 * count, the empty view and whether further pages may be pulled. The redBags list is shared by the
 * observer and RedBagAdapter, while page and refreshing decide which page is requested.
 */
package com.melvabex.login.account.activity;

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
import com.melvabex.login.R;
import com.melvabex.login.account.model.RedBagBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyRedBagActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RedBagAdapter adapter;
    /**
     * Backing list for RedBagAdapter; it is changed only inside the load observer, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<RedBagBean.HongBaoListBean> redBags = new ArrayList<>();
    /**
     * Page number for appending loads; it starts at 1, is raised by one before each load-more
     * request and is set back to 1 after a successful refresh.
     */
    private int page = 1;
    private ProgressRelativeLayout loadingLayout;
    private XRefreshView xRefreshView;
    private TextView countView;
    /**
     * Set before a refresh load and read twice: once when choosing the page, and again in the
     * observer, where it makes the result replace the list instead of extending it.
     */
    private boolean refreshing;
    private TextView emptyView;
    /**
     * Error-view retry; it reloads with the full loading layout, using whatever page and
     * refreshing state are current.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadRedBags(true);
        }
    };

    private void showLoadingLayout() {
        loadingLayout.showLoading();
    }

    private void showCount(int count) {
        String countText = getString(R.string.common_MyRedBagActivity_my_red_bag_count, count);
        // The color span starts at offset 2 and runs for as many characters as the count has
        // digits; for a count of 15 it covers offsets 2 to 4, so it lines up with the number only
        // where the formatted string places it at offset 2.
        CharSequence spanText = StyleUtils.setColorSpan(countText, 2, (count + "").length() + 2, "#57D1B3");
        countView.setText(spanText);
    }

    /**
     * loading decides whether the full-screen loading state is shown first; the first load and the
     * retry pass true, and both pull gestures pass false.
     */
    private void loadRedBags(final boolean loading) {
        if (loading)
            showLoadingLayout();
        // a pull-down refresh always asks for the first page
        ApiProvider.getInstance().getApi().getRedBagList(refreshing ? 1 : page).subscribe(new BaseResultObserver<RedBagBean>() {
            @Override
            public void onResult(BaseResult<RedBagBean> response) {
                // If the response or its data is null, a call in this block throws and the catch
                // shows the error view.
                try {
                    // Both views are reset first, so a list that was empty before and now has
                    // items shows the list area again.
                    emptyView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (response != null && response.getRc() == 0) {
                        // A successful refresh clears the old items and turns pull-to-load back
                        // on, which an earlier last page may have turned off.
                        if (MyRedBagActivity.this.refreshing) {
                            redBags.clear();
                            refreshing = false;
                            page = 1;
                            xRefreshView.setPullLoadEnable(true);
                        }
                        redBags.addAll(response.getData().getHongBaoList());
                        adapter.notifyDataSetChanged();
                        showCount(response.getData().getUsableCount());
                        showContent();
                        // When there are zero items after the merge, the empty text replaces the
                        // list area.
                        if (redBags.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // An empty or null load-more URL marks the last page, so pull-loads stay
                        // off until the next successful refresh.
                        if (TextUtils.isEmpty(response.getData().getLoadMoreUrl()))
                            xRefreshView.setPullLoadEnable(false);
                    } else {
                        showError();
                    }
                    if (response.getData().getShowMsg().isShow()) {
                        CustomToast.showText(response.getData().getShowMsg().getMsg());
                    }
                } catch (Exception e) {
                    showError();
                    e.printStackTrace();
                }
                // These run after the try, so both indicators stop whether the load succeeded,
                // failed or threw.
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore(true);
            }
        });
    }

    private void showContent() {
        loadingLayout.showContent();
    }

    private void showError() {
        loadingLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.account_progressActivityErrorButton),
                getResources().getString(R.string.account_progressActivityErrorContentPlaceholder), getResources().getString(R.string.account_progressActivityErrorButton), retryClickListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_myredbag_layout);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的红包");
        findViewById(R.id.tv_back).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.my_red_bag_count);
        emptyView = (TextView) findViewById(R.id.txtId_empty);
        listView = (ListView) findViewById(R.id.ListId_load_recyleview);
        xRefreshView = (XRefreshView) findViewById(R.id.srl_my_topic);
        adapter = new RedBagAdapter();
        listView.setAdapter(adapter);
        loadingLayout = (ProgressRelativeLayout) findViewById(R.id.loadingview);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setCustomHeaderView(new SmileyHeaderView(this));
        xRefreshView.setXRefreshViewListener(new XRefreshView.a() {
            @Override
            public void a(boolean isPullDown) {
                // This override sets refreshing so the request goes to page 1 and its result
                // replaces the list.
                refreshing = true;
                loadRedBags(false);

            }

            @Override
            public void b(boolean isSilence) {
                // This override clears refreshing, stops the current load-more indicator, then
                // asks for the next page, whose items are appended.
                refreshing = false;
                xRefreshView.stopLoadMore(false);
                page++;
                loadRedBags(false);
            }
        });
        loadRedBags(true);
    }

    private class RedBagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return redBags.size();
        }

        @Override
        public Object getItem(int position) {
            return redBags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RedBagViewHolder holder = null;
            // A row is inflated and its holder stored as the tag only when no recycled view is
            // passed in; otherwise the saved holder is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.account_item_myredbag_listview_layout, parent, false);
                holder = new RedBagViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RedBagViewHolder) convertView.getTag();
            }
            RedBagBean.HongBaoListBean redBag = redBags.get(position);
            holder.descView.setText(redBag.getDesc());
            holder.nameView.setText(redBag.getName());
            holder.valueView.setText(String.valueOf(redBag.getValue()));
            // The bundled red bag icon is shown both while the picture loads and if loading fails.
            GlideUtils.loadImageViewLoading(MyRedBagActivity.this, redBag.getPicUrl(), holder.iconView, R.drawable.account_icon_my_red_bag, R.drawable.account_icon_my_red_bag);
            return convertView;
        }
    }

    /**
     * Holds the four row views, looked up once per inflated row so that getView does not search
     * for them again.
     */
    private class RedBagViewHolder {
        private TextView nameView;
        private TextView valueView;
        private TextView descView;
        private ImageView iconView;

        public RedBagViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.red_bag_name);
            valueView = (TextView) view.findViewById(R.id.txtId_red_value);
            descView = (TextView) view.findViewById(R.id.red_bag_desc);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }

    }
}

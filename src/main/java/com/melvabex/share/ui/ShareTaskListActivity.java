/*
 * Lists the share tasks fetched for the taskTypeId intent extra, lets the user share each one,
 * then reports the share to the server. Each row's button stores that row's id in the taskTypeId
 * field and, by the row's type, shares either a link (shareTask) or a cached image (shareItem) to
 * QQ, Qzone or WeChat moments. A finished share is detected by the QQ onComplete callback, by the
 * we_chat_result broadcast with code 0, or by the ShareHelper callback installed in setListeners,
 * and each calls claimReward, which reports taskTypeId and starts a refresh. shareList is the one
 * list the adapter reads, and each successful load replaces it wholesale.
 */
package com.melvabex.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ImageCacheUtils;
import com.melvabex.share.R;
import com.melvabex.share.ShareApiClient;
import com.melvabex.share.ShareHelper;
import com.melvabex.share.bean.ShareListPageBean;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ShareTaskListActivity extends BaseActivity implements IUiListener {

    private XRefreshView refreshView;
    private ListView listView;
    private TextView backView;
    private TextView titleView;
    private TextView shareTipsView;
    private ProgressRelativeLayout progressLayout;

    private ShareAdapter adapter;
    /**
     * Backing data for ShareAdapter; only loadShareList changes it, and it notifies the adapter
     * after each refill.
     */
    private List<ShareListPageBean.ShareListBean> shareList = new ArrayList<>();

    /**
     * Runs after findViews, so it overrides the load setting made there: pull refresh on, load
     * more off. The receiver registered here is unregistered in onDestroy.
     */
    private void initView() {
        registerReceiver(wxResultReceiver, new IntentFilter("we_chat_result"));
        titleView.setText("分享任务");

        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.setCustomHeaderView(new SmileyHeaderView(this));

        adapter = new ShareAdapter();
        listView.setAdapter(adapter);
        // The first load shows the full-screen progress view.
        loadShareList(true);
    }


    /**
     * Shares a row as an image: a worker thread resolves the cached local copy of the row's url
     * and shares that file, and the loading state is shown for the whole run.
     */
    private void shareItem(final ShareListPageBean.ShareListBean item){
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ImageCacheUtils.getLocalPath(ShareTaskListActivity.this, item.getUrl());
                // With a cached path, target type 1 sends the file to QQ, and every other type
                // decodes it for WeChat moments.
                if (!TextUtils.isEmpty(path)){
                    if (item.getShareTargetType() == 1){
                        ShareHelper.shareImageToQq(ShareTaskListActivity.this, path,ShareTaskListActivity.this);
                    }else {
                        ShareHelper.shareImageToWechatCircle(BitmapFactory.decodeFile(path));
                    }
                }else {
                    // Without a cached file only target type 0 shows a toast; any other type just
                    // ends the loading state.
                    if (item.getShareTargetType() == 0){
                        CustomToast.showText("图片初始化失败");
                    }
                }
                // The dismissal is posted to the UI thread because this code runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * progressShow is true for the first load and for the error-view retry, and false for the
     * refresh-view callbacks.
     */
    private void loadShareList(boolean  progressShow) {
        if (progressShow) {
            progressLayout.showLoading();
        }
        // The list query uses the launching intent's taskTypeId extra (0 when absent), which is
        // separate from the taskTypeId field used when reporting a share.
        int useId = getIntent().getIntExtra("taskTypeId", 0);
        ShareApiClient.getInstance().getApi().fetchShareList(useId)
                .subscribe(new BaseResultObserver<ShareListPageBean>() {
                    @Override
                    public void onResult(BaseResult<ShareListPageBean> result) {
                        // Only rc 0 with a non-null page counts as success; a null result, any
                        // other rc or null data all lead to showErrorState.
                        if (result != null && result.getRc() == 0) {
                            ShareListPageBean pageBean = result.getData();
                            if (pageBean == null) {
                                showErrorState();
                                return;
                            }
                            progressLayout.showContent();
                            shareTipsView.setText(pageBean.getShareTips());
                            // The rows are replaced rather than appended, so a refresh never
                            // duplicates them.
                            shareList.clear();
                            shareList.addAll(pageBean.getShareList());
                            adapter.notifyDataSetChanged();
                            refreshView.stopRefresh(false);
                            refreshView.stopLoadMore();
                            // The page must carry a showMsg object, and its message is toasted
                            // only when isShow() is true.
                            if (pageBean.getShowMsg().isShow()) {
                                CustomToast.showText(pageBean.getShowMsg().getMsg());
                            }
                        } else {
                            showErrorState();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        showErrorState();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is passed to the inherited addDisposable.
                        addDisposable(d);
                    }
                });
    }

    private void setListeners() {
        // Both overridden callbacks, a and b, reload without the full-screen progress view.
        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            @Override
            public void a(boolean customHeaderView) {
                super.a(customHeaderView);
                loadShareList(false);
            }

            @Override
            public void b(boolean customFooterView) {
                super.b(customFooterView);
                loadShareList(false);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registers through ShareHelper.setShareApi: a share result triggers claimReward, while
        // result messages are ignored.
        ShareHelper.setShareApi(new ShareHelper.ShareCallback() {
            @Override
            public void onShareResult(int shareType) {
                claimReward();
            }

            @Override
            public void onShareResultMessage(int shareType, String msg) {
            }
        });
    }

    /**
     * Shares a row as a link: target type 1 posts the title, desc, url and a one-item icon list to
     * Qzone, type 0 posts to WeChat moments, and any other type does nothing.
     */
    private void shareTask(final ShareListPageBean.ShareListBean bean) {
        if (bean.getShareTargetType() == 1) {
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(bean.getIconUrl());
            ShareHelper.shareToQzone(this,
                    bean.getTitle(),
                    bean.getDesc(),
                    bean.getUrl(),
                    imgs,
                    ShareTaskListActivity.this);
        } else if (bean.getShareTargetType() == 0) {
            ShareHelper.shareWebToWechatCircle(this,
                    bean.getTitle(),
                    bean.getDesc(),
                    bean.getUrl());
        }
    }

    /**
     * Id of the row whose share button was tapped last; claimReward reports this value, so it must
     * be set before the share starts.
     */
    private int taskTypeId;

    /**
     * Reports the share for taskTypeId. Any result, even a non-zero rc, dismisses the loading
     * state and starts the refresh view, while an error only dismisses it.
     */
    private void claimReward() {
        showLoading();
        ShareApiClient.getInstance().getApi()
                .reportShare(taskTypeId)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        dismissLoading();
                        refreshView.startRefresh();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_share_tasklist_layout);
        // findViews has to run first because initView and setListeners use the views it binds.
        findViews();
        initView();
        setListeners();
    }

    private void findViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.list);
        refreshView = findViewById(R.id.xrefreshview);
        shareTipsView = findViewById(R.id.txtId_share_tips);
        progressLayout = findViewById(R.id.layId_progress);
        // initView turns load-more back off after this.
        refreshView.setPullLoadEnable(true);
    }

    private void showErrorState() {
        refreshView.stopRefresh(false);
        // The full-screen error replaces content only when no rows are loaded, so a failed refresh
        // keeps the existing list; its button retries with the progress view shown.
        if (shareList.size() == 0) {
            progressLayout.showError(
                    R.drawable.common_ic_net_error,
                    getResources().getString(R.string.common_progressActivityErrorButton),
                    getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                    getResources().getString(R.string.common_progressActivityErrorButton),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadShareList(true);
                        }
                    });
        }
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShareTaskListActivity.ItemHolder holder;
            // Rows are recycled: a new view gets a fresh ItemHolder stored in its tag, and a
            // reused view reads its holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.share_item_sharetask_list, parent, false);
                holder = new ShareTaskListActivity.ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareTaskListActivity.ItemHolder) convertView.getTag();
            }
            final ShareListPageBean.ShareListBean bean = shareList.get(position);
            // Done and pending rows get different status text and colour.
            if (bean.isIsDone()){
                holder.statusView.setText("已分享");
                holder.statusView.setTextColor(Color.parseColor("#57D1B3"));
            }else {
                holder.statusView.setText("未分享");
                holder.statusView.setTextColor(Color.parseColor("#BCBCBC"));
            }
            holder.itemTitleView.setText(bean.getTitle());
            // A new listener is bound on every getView call, so a recycled row always acts on its
            // current bean.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // taskTypeId is set before sharing so a later claimReward reports this row;
                    // type 1 shares a link, type 2 an image, and other types share nothing.
                    taskTypeId = bean.getId();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("fromPage", "ShareTaskListActivity");
                    if (bean.getType() == 1) {
                        shareTask(bean);
                    } else if (bean.getType() == 2) {
                        shareItem(bean);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Keeps the three row views found once per inflated row, so reused rows skip the lookups.
     */
    private class ItemHolder {

        private TextView shareButton;
        private TextView itemTitleView;
        private TextView statusView;
        private View itemView;

        ItemHolder(View itemView) {
            this.itemView = itemView;
            this.shareButton = (TextView) itemView.findViewById(R.id.txtId_share);
            this.itemTitleView = (TextView) itemView.findViewById(R.id.txtId_title);
            this.statusView = (TextView) itemView.findViewById(R.id.txtId_share_status);
        }
    }

    /**
     * A completed QQ or Qzone share is reported at once through claimReward.
     */
    @Override
    public void onComplete(Object o) {
        claimReward();
    }

    /**
     * QQ errors and cancels are ignored, so nothing is reported for them.
     */
    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to the Tencent SDK, which answers through onComplete,
        // onError or onCancel for its own results.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ShareHelper.clear() runs on teardown, before the receiver registered in initView is
        // unregistered.
        ShareHelper.clear();
        if (wxResultReceiver != null) {
            unregisterReceiver(wxResultReceiver);
        }
    }

    private BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || !TextUtils.equals("we_chat_result", intent.getAction())) {
                return;
            }
            // Only code 0 leads to claimReward; a missing code reads as -1 and, like any other
            // code, is ignored.
            int errCode = intent.getIntExtra("error_code", -1);
            switch (errCode) {
                case 0: // 分享成功
                    claimReward();
                    break;
                default:
                    break;
            }
        }
    };
}

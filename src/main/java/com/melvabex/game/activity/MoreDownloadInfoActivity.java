/*
 * Shows a vertical list of extra download entries for one game. A caller opens it through start,
 * which puts the game id in the Intent. onCreate rejects an empty id; otherwise it binds the
 * views, attaches an empty adapter and then asks the game service for the list. When the reply
 * arrives, the list goes to the adapter, or a toast explains why nothing is shown.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.MoreDownloadAdapter;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.MoreDownloadInfo;

public class MoreDownloadInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private RecyclerView gameList;
    private MoreDownloadAdapter adapter;
    private String gameId;

    /**
     * Shows the loading indicator, then asks the service for the download list of gameId. The
     * adapter must already exist, because a successful reply is passed straight to it.
     */
    private void loadMoreDownloadInfo() {
        showLoading();
        GameManager.getInstance().getService().getMoreDownloads(gameId).subscribe(new BaseResultObserver<MoreDownloadInfo>() {
            @Override
            public void onResult(BaseResult<MoreDownloadInfo> res) {
                // The reply can arrive after the user has left. Once the activity is finishing,
                // the reply is dropped and no view or toast is touched.
                if (!isFinishing()) {
                    dismissLoading();
                    // A non-zero rc is a server-side failure, and its message is shown as is. A
                    // zero rc with missing data or a missing list gets a fixed toast instead.
                    if (res.getRc() != 0) {
                        CustomToast.showText(res.getMsg());
                    } else {
                        if (res.getData() == null || res.getData().getMoreDynamics() == null) {
                            CustomToast.showText("返回数据异常");
                        } else {
                            adapter.setDynamics(res.getData().getMoreDynamics());
                        }
                    }
                }
            }
                });
    }

    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context, MoreDownloadInfoActivity.class);
        intent.putExtra("gameId", gameId);
        // The new-task flag lets callers pass a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.game_detail_more_download_layout);
        gameId = getIntent().getStringExtra("gameId");
        // With no id there is nothing to load, so the views are never bound and no request is
        // made.
        if (TextUtils.isEmpty(gameId)) {
            CustomToast.showText("没有获取到游戏id");
            finish();
        } else {
            backView = findViewById(R.id.iv_back);
            gameList = findViewById(R.id.rv_game_list);
            backView.setOnClickListener(this);
            gameList.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
            gameList.setHasFixedSize(true);
            gameList.setItemAnimator(new DefaultItemAnimator());
            adapter = new MoreDownloadAdapter(this);
            gameList.setAdapter(adapter);
            loadMoreDownloadInfo();
        }
    }
}

/*
 * Shows a paged list of games that award score, under a header with a banner and numbered tips.
 * `loadData` fetches one page for the `actionTarget` extra and the current page; `bindScoreData`
 * fills the header on the first success, appends rows and switches the footer between load-more
 * and no-more. Each row's action depends on whether the package is installed on the device or in
 * the sandbox, and on the row's status: open, receive score, open only, or download. Opening a
 * game sets `needRefresh`, so `onRestart` reloads page 1 and the next bind replaces the list
 * instead of appending. Receiving score updates the matching row in place and refreshes the
 * account profile.
 */
package com.melvabex.game.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DownloadInfo;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.AddScoreEntity;
import com.melvabex.game.bean.GamePresentScoreEntity;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Implements the load-more callback of `LoadRecyclerView`, which drives paging through
 * `onLoadMore`.
 */
public class GamePresentGameScoreActivity extends BaseActivity implements EndlessScrollListener.OnLoadMoreListener {

    private LoadRecyclerView recyclerView;

    ProgressRelativeLayout progressLayout;
    private HeaderViewAdapter headerWrapperAdapter;
    private LoadMoreFooter pullRefreshHelper;
    private View headerView;
    /**
     * Backing list shared by `GameAdapter`, `bindScoreData` and `markGameReceived`; row positions
     * index straight into it, because the header and footer are added by the wrapping
     * `HeaderViewAdapter`.
     */
    private List<GamePresentScoreEntity.GameInfoBean> gameInfos = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * One-based page number sent to the service; `onLoadMore` advances it and `onRestart` resets
     * it to 1 when a refresh is pending.
     */
    private int page = 1;
    /**
     * True until the first successful bind, which sets it false; it gates both the one-time header
     * fill and the full-screen loading view in `loadData`.
     */
    private Boolean headerInited = true;
    private String actionTarget;
    private SystemBarTintManager tintManager;
    /**
     * When true, the next successful `bindScoreData` clears `gameInfos` before adding the new
     * page, then resets this flag.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_presentgame_score);
        bindViews();
        initContent();
    }

    /**
     * Requires a logged-in account; otherwise it shows a toast, starts login and returns without
     * launching. The loading indicator is shown and dismissed around the launch call, and the
     * verifier is handed the same `DownloadInfo` afterwards.
     */
    private void openGame(DownloadInfo info) {
        if (!AccountModule.getInstance().isLogined()) {
            CustomToast.showText("请先登录");

            AccountModule.getInstance().login();
            return;
        }
        showLoading();
        // the list is reloaded when the user comes back from the launched game
        needRefresh = true;
        PackageUtils.launchApp(GlobalApp.CONTEXT, info.getPkgName());
        dismissLoading();
        GameManager.getInstance().getVerifier().verify(info);
    }


    /**
     * Walks the list from the end and replaces each entry whose game id matches with the same bean
     * set to status 0, at the same index. On the next bind, status 0 falls to the open-only
     * action.
     */
    private void markGameReceived(AddScoreEntity addScoreEntity) {
        for (int i = gameInfos.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(gameInfos.get(i).getGame_id(), addScoreEntity.getGameId())) {
                GamePresentScoreEntity.GameInfoBean remove = gameInfos.remove(i);
                remove.setStatus(0);
                gameInfos.add(i, remove);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only with a non-null result whose `rc` was 0.
     */
    private void bindScoreData(GamePresentScoreEntity gamePresentScoreEntity) {
        synchronized (headerInited) {
            // the header is filled only once, on the first successful load
            if (headerInited) {
                headerInited = false;
                // `fitAspectRatio16x9` resizes the banner container's layout params before the
                // header image is loaded into it.
                RelativeLayout imageContainer = (RelativeLayout) headerView.findViewById(R.id.image_container);
                ImageView bannerTips = (ImageView) headerView.findViewById(R.id.banner_tips);
                imageContainer.setLayoutParams(DeviceUtils.fitAspectRatio16x9(getBaseContext(), imageContainer.getLayoutParams()));
                GlideUtils.loadImageView(GlobalApp.CONTEXT, gamePresentScoreEntity.getHeader_img(), bannerTips);
                LinearLayout tipsContainer = (LinearLayout) headerView.findViewById(R.id.present_game_tips_container);
                List<String> tips = gamePresentScoreEntity.getTips();
                // Only the first two tips get a numbered icon; a third or later tip keeps whatever
                // icon the row layout itself gives.
                for (int i = 0; i < tips.size(); i++) {
                    String tip = tips.get(i);
                    LinearLayout tipView = (LinearLayout) getLayoutInflater().inflate(R.layout.game_item_tips_game_present_score_header, null);
                    ((TextView) tipView.findViewById(R.id.tips)).setText(tip);
                    if (i == 0) {
                        ((ImageView) tipView.findViewById(R.id.number_icon)).setImageResource(R.drawable.game_present_score_tips1);
                    } else if (i == 1) {
                        ((ImageView) tipView.findViewById(R.id.number_icon)).setImageResource(R.drawable.game_present_score_tips2);
                    }
                    tipsContainer.addView(tipView);
                }
            }
        }
        if (needRefresh)
            gameInfos.clear();
        gameInfos.addAll(gamePresentScoreEntity.getGame_info());
        if (needRefresh)
            needRefresh = false;
        adapter.notifyDataSetChanged();
        // Thirty rows is treated as a full page; for example, a page of 30 games shows load-more,
        // while a page of 12 shows no-more and ends paging.
        if (gamePresentScoreEntity.getGame_info().size() < 30)
            pullRefreshHelper.showNoMore();
        else {
            pullRefreshHelper.showLoadMore();
        }
    }


    /**
     * Asks the service to credit the score for one game. On `rc` 0 with non-null data it may show
     * the server's message, marks the row received and refreshes the profile; on error it shows a
     * failure toast.
     */
    private void receiveScore(String gameId) {
        showLoading();
        GameManager.getInstance().getService().receiveScore(gameId)
                .subscribe(new com.melvabex.common.server.BaseResultObserver<AddScoreEntity>() {
                    @Override
                    public void onResult(BaseResult<AddScoreEntity> addScoreEntityBaseResult) {
                        dismissLoading();
                        if (addScoreEntityBaseResult != null && addScoreEntityBaseResult.getRc() == 0) {
                            AddScoreEntity addScoreEntity = addScoreEntityBaseResult.getData();
                            if (addScoreEntity != null) {
                                // The toast is shown only when the returned message object says
                                // so.
                                if (addScoreEntity.getShowMsg().isShow())
                                    CustomToast.showMessage(addScoreEntity.getShowMsg().getMsg());
                                markGameReceived(addScoreEntity);
                                AccountModule.getInstance().updateProfile();

                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        CustomToast.showText("积分领取失败");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the activity through `addDisposable`.
                        addDisposable(d);
                    }
                });
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags, leaving every other flag
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initContent() {
        // `FLAG_TRANSLUCENT_STATUS` exists from API 19 (KitKat), hence the guard and the
        // `TargetApi` annotation.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);

        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Colour int 0 is fully transparent ARGB, so the tinted status bar lets the header show
        // through.
        tintManager.setStatusBarTintColor(0);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setRvLoadMoreListener(this);
        adapter = new GameAdapter();
        // The plain adapter is wrapped so the header and the load-more footer sit around the game
        // rows; the wrapper, not the inner adapter, is attached to the `RecyclerView`.
        headerWrapperAdapter = new HeaderViewAdapter(adapter);
        pullRefreshHelper = new LoadMoreFooter(this, recyclerView);
        headerWrapperAdapter.addHeaderView(headerView);
        headerWrapperAdapter.addFooterView(pullRefreshHelper.getView());
        recyclerView.setAdapter(headerWrapperAdapter);
        pullRefreshHelper.showLoadMore();
        // `actionTarget` is read before the first `loadData`, since every request sends it.
        actionTarget = getIntent().getStringExtra("actionTarget");
        loadData();
    }

    /**
     * Fetches `page` for `actionTarget`. A non-zero `rc` or null data switches to the error view,
     * which offers a retry of the same page.
     */
    private void loadData() {
        // The full-screen loading view appears only before the first successful load; later page
        // loads keep the list visible.
        if (headerInited)
            showLoadingView();
        GameManager.getInstance().getService().getPresentScore(actionTarget, page).subscribe(new com.melvabex.common.server.BaseResultObserver<GamePresentScoreEntity>() {

            @Override
            public void onResult(BaseResult<GamePresentScoreEntity> gamePresentScoreEntityBaseResult) {
                if (gamePresentScoreEntityBaseResult != null && gamePresentScoreEntityBaseResult.getRc() == 0) {
                    GamePresentScoreEntity data = gamePresentScoreEntityBaseResult.getData();
                    if (data != null) {
                        showContentView();
                        bindScoreData(data);
                    } else
                        showErrorView();
                } else
                    showErrorView();
            }
        });
    }

    /**
     * Must run before `initContent`, which uses `recyclerView` and `headerView`.
     */
    private void bindViews() {
        recyclerView = (LoadRecyclerView) findViewById(R.id.recyclerview_presentscore);
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        // The header is inflated without a parent because `HeaderViewAdapter` places it in the
        // list; its back button closes the activity.
        headerView = getLayoutInflater().inflate(R.layout.game_header_presentgame_score, null);
        headerView.findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning from a game started by `openGame` reloads from page 1; together with
     * `needRefresh`, this makes the bind replace the list rather than append duplicates.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            page = 1;
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding re-runs each row's install check, so games installed or removed while the
        // activity was paused show the right action.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showLoadingView() {
        progressLayout.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The page argument is ignored; the activity's own counter is advanced instead.
     */
    @Override
    public void onLoadMore(int page) {
        this.page++;
        loadData();
    }

    /**
     * Shows the error state with a retry button that calls `loadData` again with the current page,
     * shows a network toast and hides the list.
     */
    public void showErrorView() {
        progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.game_progressActivityErrorButton), getResources().getString(R.string.game_progressActivityErrorContentPlaceholder), getResources().getString(R.string.game_progressActivityErrorButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.showLoading();
                loadData();
            }
        });
        CustomToast.showText(getString(R.string.game_str_net_issue));
        recyclerView.setVisibility(View.GONE);
    }

    public void showContentView() {
        progressLayout.showContent();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the row views; the action area is a `FrameLayout` whose children are the download
     * button and the three text actions, one visible at a time.
     */
    private class GameViewHolder extends RecyclerView.ViewHolder {
        private final TextView openView;
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private TextView scoreTipsView;
        private GameDownloadButton downloadButton;
        private ImageView tipIcon;
        private final TextView receiveView;
        private final TextView openOnlyView;
        private final FrameLayout actionLayout;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.game_icon);
            nameView = (TextView) itemView.findViewById(R.id.game_name);
            descView = (TextView) itemView.findViewById(R.id.game_content);
            scoreTipsView = (TextView) itemView.findViewById(R.id.game_score_tips);
            downloadButton = (GameDownloadButton) itemView.findViewById(R.id.game_download_button);
            tipIcon = (ImageView) itemView.findViewById(R.id.game_tip);
            actionLayout = (FrameLayout) itemView.findViewById(R.id.layId_action);
            openView = (TextView) itemView.findViewById(R.id.txtId_open);
            receiveView = (TextView) itemView.findViewById(R.id.txtId_receive);
            openOnlyView = (TextView) itemView.findViewById(R.id.txtId_open_only);
        }

        // shows only the given child of the action area
        public void showActionView(View view) {
            for (int i = 0, len = actionLayout.getChildCount(); i < len; i++) {
                actionLayout.getChildAt(i).setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener per bound row. The clicked view's id picks the action: open with login check
     * and refresh, receive score, or a plain launch with no login check and no refresh.
     */
    private class GameActionClickListener implements View.OnClickListener {
        private final DownloadInfo downloadInfo;
        private GamePresentScoreEntity.GameInfoBean gameInfo;

        public GameActionClickListener(GamePresentScoreEntity.GameInfoBean gameInfo) {
            this.gameInfo = gameInfo;
            // The download info is read once, when the listener is created during binding.
            this.downloadInfo = this.gameInfo.getGame_card().getDownloadInfo();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txtId_open) {
                openGame(downloadInfo);
            } else if (v.getId() == R.id.txtId_receive) {
                receiveScore(gameInfo.getGame_id());
            } else if (v.getId() == R.id.txtId_open_only) {
                PackageUtils.launchApp(GlobalApp.CONTEXT, downloadInfo.getPkgName());
            }
        }
    }

    /**
     * Rows map one-to-one onto `gameInfos`; create and bind are routed through typed helpers that
     * cast to `GameViewHolder`.
     */
    public class GameAdapter extends RecyclerView.Adapter {

        public GameViewHolder createItemView(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.game_item_present_gamescore, parent, false);
            return new GameViewHolder(item);
        }

        public void bindItemView(GameViewHolder holder, int position) {
            GamePresentScoreEntity.GameInfoBean item = gameInfos.get(position);
            GamePresentScoreEntity.GameInfoBean.GameCardBean gameCardBean = item.getGame_card();
            // -1 marks "no badge"; superscript ids 1 to 5 pick a badge drawable, and any other id
            // hides the badge view.
            int tipImg = -1;

            switch (gameCardBean.getSuperscriptId()) {
                case 1:
                    tipImg = R.drawable.game_icon_tips_publish;
                    break;
                case 2:
                    tipImg = R.drawable.game_icon_tips_recommend;
                    break;
                case 3:
                    tipImg = R.drawable.game_icon_tips_hot;
                    break;
                case 4:
                    tipImg = R.drawable.game_icon_tips_earn_score;
                    break;
                case 5:
                    tipImg = R.drawable.common_icon_tips_mod;
                    break;
                default:
                    break;
            }
            if (tipImg == -1)
                holder.tipIcon.setVisibility(View.GONE);
            else {
                holder.tipIcon.setImageDrawable(getResources().getDrawable(tipImg));
                holder.tipIcon.setVisibility(View.VISIBLE);
            }
            holder.scoreTipsView.setText(
                    getResources().getString(R.string.game_str_game_add_score, item.getScore()));
            holder.nameView.setText(gameCardBean.getTitle());
            holder.descView.setText(gameCardBean.getDescription());
            GlideUtils.loadImageView(getBaseContext(),
                    gameCardBean.getIconUrl(), holder.iconView);
            DownloadInfo downloadInfo = item.getGame_card().getDownloadInfo();
            // A tap on the row body opens the game detail, separate from the action buttons.
            holder.itemView.setOnClickListener((v) ->
                    GameModule.getInstance().gameDetail(item.getGame_id(), downloadInfo.getPkgName()));
            // A game counts as installed if the device has the package or the sandbox has it
            // installed.
            boolean isPlugin = SandboxModule.getInstance().isInstall(downloadInfo.getPkgName());
            if (PackageUtils.isPackageInstalled(downloadInfo.getPkgName()) || isPlugin) {
                // Status 1 shows open, status 2 shows receive score, and any other status,
                // including the 0 set by `markGameReceived`, shows open only.
                if (item.getStatus() == 1) {
                    holder.showActionView(holder.openView);
                    holder.openView.setOnClickListener(new GameActionClickListener(item));
                } else if (item.getStatus() == 2) {
                    holder.showActionView(holder.receiveView);
                    holder.receiveView.setOnClickListener(new GameActionClickListener(item));
                } else {
                    holder.showActionView(holder.openOnlyView);
                    holder.openOnlyView.setOnClickListener(new GameActionClickListener(item));
                }
            } else {
                // Not installed: the download button is fed the first direct link of the download
                // info, so that list must hold at least one entry.
                holder.showActionView(holder.downloadButton);
                // The download task JSON is built from the package name, game id, icon URL,
                // version code and box-support flag, along with two fixed arguments, and then
                // parsed into the model the button takes.
                String json = DownloadTaskUtils.buildGameJsonFull(item.getGame_card().getDownloadInfo().getPkgName(),
                        item.getGame_id(), item.getGame_card().getIconUrl(),
                        item.getGame_card().getDownloadInfo().getVerCode(),
                        item.getGame_card().getDownloadInfo().isSupportBox(), 1, true);
                holder.downloadButton.setGameInfo(
                        downloadInfo.getDownloadLinks().getDirect().get(0).getUrl(),
                        downloadInfo.getDownloadLinks().getDirect().get(0).getBdCloudUrl(),
                        downloadInfo.getGameName(),
                        JsonModel.GameInfo2.fromJson(json));
            }
        }

        @Override
        public int getItemCount() {
            return gameInfos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((GameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }
}

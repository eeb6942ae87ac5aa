/*
 * Shows one gift package for a game and lets the user take a code from it. onCreate reads the gift
 * id from the intent, binds the views and calls loadGiftDetail. That call stores the response in
 * giftDetail and relateGames, and fillGiftDetail then draws them. fillGiftDetail picks one of
 * three states from the held code and the used rate, and wires topButton to requestActivationCode
 * with either the occupy or the pan path. A successful fetch stores the code in activationCode,
 * which the copy link and the dialog read. refreshOpenButton runs again on every resume, so the
 * open link follows whether the game is installed in the sandbox or on the device.
 */
package com.melvabex.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtatec.assistant.ClipboardUtils;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.track.TrackState;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameInfo;
import com.melvabex.game.bean.GetCodeData;
import com.melvabex.game.bean.GiftDetail;
import com.melvabex.game.widget.GiftCodeDialog;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class GameDetailActivationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request paths passed to fetchCode: occupyPath goes with action 10001 while codes remain, and
     * panPath goes with action 10002 once the used rate reaches 100.
     */
    String occupyPath = "/gift_package/occupy";
    String panPath = "/gift_package/pan";

    private ProgressRelativeLayout rootLayout;
    private RelativeLayout topLayout;
    private ScrollView scrollView;

    private Button dataErrorButton;//数据异常
    private LinearLayout dataErrorLayout;

    private ImageView backImage;// 返回
    private TextView titleText;// 礼包标题

    private ImageView gameIcon;// 游戏图标
    private TextView gameNameText;//游戏名字+礼包名字
    private LinearLayout progressLayout;// 进度条区域
    private ProgressBar progressBar;//进度条
    private TextView voteResultText;// 余额

    private LinearLayout contentLayout;// 礼包数目
    private TextView timesText;// 数目

    private LinearLayout copyLayout;// 礼包码区域
    private TextView activationCodeText;// 礼包码
    private TextView copyText;// 复制

    private Button topButton;// 领取、刷新

    private TextView startTimeText;// 起源时间
    private TextView endTimeText;// 终止时间
    private TextView contentText;// 礼包内容
    private TextView useText;// 使用说明


    private ImageView gameImage1;// 游戏图标
    private TextView gameName1Text;// 游戏名称
    private GameDownloadButton downloadButton1;// 下载按钮

    private ImageView gameImage2;// 游戏图标
    private TextView gameName2Text;// 游戏名称
    private GameDownloadButton downloadButton2;// 下载按钮

    private ImageView gameImage3;// 游戏图标
    private TextView gameName3Text;// 游戏名称
    private GameDownloadButton downloadButton3;// 下载按钮


    private TextView gameOpenText;// 打开按钮
    private GameDownloadButton downloadButton;// 下载按钮


    /**
     * Read from the "giftid" extra and -1 when the extra is absent; onCreate stops before binding
     * views for any value below 1.
     */
    private long giftId;// 礼包ID

    /**
     * Set only by a loadGiftDetail response with rc 0 and non-null data, and null until then,
     * which refreshOpenButton and onClick check before use.
     */
    private GiftDetail giftDetail;// 礼包信息

    /**
     * Related games from the same response; only the first three are shown, one per fixed slot of
     * image, name and download button.
     */
    private List<GameInfo> relateGames;// 相关游戏数组

    /**
     * 开始这个
     *
     * @param giftId
     */
    public static void start(Context context, long giftId) {
        Intent intent = new Intent(context, GameDetailActivationCodeActivity.class);
        intent.putExtra("giftid", giftId);
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_activation_code_detail);
        // On a missing intent or an id below 1 the layout is still set, but bindViews and
        // loadGiftDetail are skipped, so every view field stays null.
        if (getIntent() == null) {
            CustomToast.showText("异常错误");
            return;
        }
        giftId = getIntent().getLongExtra("giftid", -1);
        if (giftId < 1) {
            CustomToast.showText("异常错误");
            return;
        }
        bindViews();
        loadGiftDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so coming back from
        // an install updates the open link; before the detail arrives it only hides the link.
        refreshOpenButton();
    }

    /**
     * 显示或者隐藏View
     *
     * @param view
     */
    private void setViewVisible(View view, boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so hidden views keep their space in the layout;
        // visibility is written only when it changes, and a null view is ignored.
        if (view == null) {
            return;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        // Only views handled in onClick get this activity as listener here; fillGiftDetail later
        // replaces topButton's listener in the unclaimed and exhausted states.
        rootLayout = (ProgressRelativeLayout) findViewById(R.id.root);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        dataErrorButton = (Button) findViewById(R.id.activation_data_error_btn);
        dataErrorButton.setOnClickListener(this);
        dataErrorLayout = (LinearLayout) findViewById(R.id.activation_ll_data_error);
        backImage = (ImageView) findViewById(R.id.img_gift_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_gift_title);
        gameIcon = (ImageView) findViewById(R.id.image);
        gameNameText = (TextView) findViewById(R.id.name);
        progressLayout = (LinearLayout) findViewById(R.id.lin_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_vote_progress);
        voteResultText = (TextView) findViewById(R.id.tv_vote_result);
        contentLayout = (LinearLayout) findViewById(R.id.lin_layout);
        timesText = (TextView) findViewById(R.id.times);
        copyLayout = (LinearLayout) findViewById(R.id.lin_copy_layout);
        activationCodeText = (TextView) findViewById(R.id.activation_code);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyText.setOnClickListener(this);
        topButton = (Button) findViewById(R.id.button_top);
        topButton.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.package_start_time);
        endTimeText = (TextView) findViewById(R.id.package_end_time);
        contentText = (TextView) findViewById(R.id.package_content);
        useText = (TextView) findViewById(R.id.package_use);
        gameImage1 = (ImageView) findViewById(R.id.image_game1);
        gameName1Text = (TextView) findViewById(R.id.game_name1);
        downloadButton1 = (GameDownloadButton) findViewById(R.id.button_game_dowmload1);
        gameImage2 = (ImageView) findViewById(R.id.image_game2);
        gameName2Text = (TextView) findViewById(R.id.game_name2);
        downloadButton2 = (GameDownloadButton) findViewById(R.id.button_game_dowmload2);
        gameImage3 = (ImageView) findViewById(R.id.image_game3);
        gameName3Text = (TextView) findViewById(R.id.game_name3);
        downloadButton3 = (GameDownloadButton) findViewById(R.id.button_game_dowmload3);
        downloadButton = (GameDownloadButton) findViewById(R.id.button_game_download);
        gameOpenText = (TextView) findViewById(R.id.tv_game_open);
    }

    /**
     * 绑定下载按钮
     *
     * @param downloadBtn
     */
    private void bindDownloadButton(GameDownloadButton downloadBtn, GameInfo.NewDownloadInfo newDownloadInfo) {
        // Copies package name, game id, icon URL and version code into a GameInfo2, then hands it
        // to the button together with the download URL, the cloud URL and the game name.
        JsonModel.GameInfo2 gameInfo2 = new JsonModel.GameInfo2(newDownloadInfo.getPkgName(), newDownloadInfo.getGameId(), newDownloadInfo.getIconUrl(), newDownloadInfo.getVerCode(),
                true);
        downloadBtn.setGameInfo(newDownloadInfo.getDownloadUrl(), newDownloadInfo.getBdCloudUrl(), newDownloadInfo.getGameName(), gameInfo2);
    }

    /**
     * 设置领取礼包码后的样式
     *
     * @param isReceived
     */
    private void setReceivedState(boolean isReceived) {
        // The received state disables topButton so a second claim cannot be sent from it; the
        // other branch restores the enabled claim look. The exhausted state in fillGiftDetail
        // styles the button itself instead of calling this.
        if (isReceived) {
            topButton.setText(getString(R.string.game_gift_received));
            topButton.setBackgroundResource(R.drawable.game_detail_selector_btn_no_useable);
            topButton.setEnabled(false);
            topButton.setTextColor(getResources().getColor(R.color.game_tab_gray));
        } else {
            topButton.setText(getString(R.string.game_gift_receive));
            topButton.setBackgroundResource(R.drawable.game_detail_selector_magic_tool_btn);
            topButton.setEnabled(true);
            topButton.setTextColor(getResources().getColor(R.color.game_white));
        }
    }

    /**
     * 填充数据显示
     */
    @SuppressLint("SetTextI18n")
    private void fillGiftDetail() {
        // Returns without drawing when the detail or its game is missing, so in that case the
        // scroll view is not set visible.
        if (giftDetail == null) {
            return;
        }
        if (giftDetail.getGame() == null) {
            return;
        }
        titleText.setText(giftDetail.getGame().getTitle());
        // The headline is the game title followed by the package title in brackets, e.g. game A
        // with package B shows A【B】.
        String titleAdd = "";
        if (giftDetail.getGame() != null) {
            titleAdd = giftDetail.getGame().getTitle() + "【" + giftDetail.getGpTitle() + "】";
        } else {
            titleAdd = giftDetail.getGpTitle();
        }
        gameNameText.setText(titleAdd);
        GlideUtils.loadImageView(this, giftDetail.getGame().getIconUrl(), gameIcon);
        // Start and end times arrive in seconds and are multiplied by 1000L for millisecond
        // formatting, e.g. 1500000000 becomes 1500000000000; the L makes the product a long.
        startTimeText.setText(getResources().getString(R.string.game_gift_start_time) + DateUtils.formatDateTimeSeconds(giftDetail.getStartTime() * 1000L));
        endTimeText.setText(getResources().getString(R.string.game_gift_end_time) + DateUtils.formatDateTimeSeconds(giftDetail.getEndTime() * 1000L));
        contentText.setText(giftDetail.getGpDesc());
        useText.setText(giftDetail.getUsage());
        // usedRate is treated as a percentage: the bar shows it directly and the remaining share
        // is 100 - usedRate, so 35 shows as 65%.
        int usedRate = giftDetail.getUsedRate();
        // Three states are checked in order: a code the user already holds wins over any rate,
        // then codes remaining (rate below 100), then exhausted, where panning is offered. A rate
        // of exactly 100 lands in the last branch.
        if (!TextUtils.isEmpty(giftDetail.getOccuped_code())) {// 已占领
            setViewVisible(progressLayout, true);
            setViewVisible(contentLayout, false);
            // Keeping the held code in activationCode lets the copy link in onClick copy it.
            activationCode = giftDetail.getOccuped_code();
            setReceivedState(true);
            progressBar.setProgress(usedRate);
            activationCodeText.setText(getString(R.string.game_gift_act_code) + giftDetail.getOccuped_code());
            setViewVisible(voteResultText, false);
            setViewVisible(copyLayout, true);
        } else if (usedRate < 100) {// 未抢完
            setViewVisible(progressLayout, true);
            setViewVisible(contentLayout, false);
            setReceivedState(false);
            progressBar.setProgress(usedRate);
            voteResultText.setText(getString(R.string.game_gift_surplus) + (100 - usedRate) + "%");
            setViewVisible(voteResultText, true);
            setViewVisible(copyLayout, false);
            // Replaces the listener set in bindViews. The claim is sent only when
            // ClipboardUtils.checkValue accepts the game's package name; otherwise the
            // game_gift_download_receive text is shown as a toast.
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClipboardUtils.checkValue(giftDetail.getGame().downloadInfo.pkgName)) {
                        showLoading();
                        // The long id is cast to int for the request; this showLoading is paired
                        // with the dismissLoading at the start of requestActivationCode's
                        // onResult.
                        requestActivationCode(10001, occupyPath, (int) giftId);
                    } else {
                        CustomToast.showText(getResources().getString(R.string.game_gift_download_receive));
                    }
                }
            });
        } else {// 抢完、显示刷新按钮
            // Styled by hand like the unclaimed state but with the pan text, so the button stays
            // enabled for panning.
            topButton.setText(getString(R.string.game_gift_tao));
            topButton.setBackgroundResource(R.drawable.game_detail_selector_magic_tool_btn);
            topButton.setEnabled(true);
            topButton.setTextColor(getResources().getColor(R.color.game_white));
            setViewVisible(progressLayout, false);
            // A code already won by panning is shown for copying; without one, the pan count is
            // shown instead.
            if (!TextUtils.isEmpty(giftDetail.getPaned())) {
                activationCode = giftDetail.getPaned();
                setViewVisible(contentLayout, false);
                activationCodeText.setText(getString(R.string.game_gift_act_code) + giftDetail.getPaned());
                setViewVisible(copyLayout, true);
            } else {
                setViewVisible(contentLayout, true);
                // Concatenating with an empty string turns the count into a string before setText.
                timesText.setText("" + giftDetail.getPanTimes());
                setViewVisible(copyLayout, false);
            }
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClipboardUtils.checkValue(giftDetail.getGame().downloadInfo.pkgName)) {
                        showLoading();
                        // Same check as the claim branch, but with action 10002 and the pan path.
                        requestActivationCode(10002, panPath, (int) giftId);
                    } else {
                        CustomToast.showText(getResources().getString(R.string.game_gift_download_tao));
                    }
                }
            });
        }
        // Related games and the main download button are bound after the state is drawn;
        // setViewVisible then hides downloadButton whatever refreshOpenButton decided.
        bindRelateGames();
        GameInfo.NewDownloadInfo downloadInfo = giftDetail.getGame().downloadInfo;
        bindDownloadButton(downloadButton, downloadInfo);
        refreshOpenButton();
        setViewVisible(downloadButton, false);
        setViewVisible(scrollView, true);
    }


    /**
     * 刷新打开按钮
     */
    private void refreshOpenButton() {
        // Any exception from the install checks or view calls is caught and only logged, leaving
        // the open link hidden if it fails before being shown.
        try {
            gameOpenText.setVisibility(View.INVISIBLE);
            if (giftDetail == null || giftDetail.getGame() == null) {
                return;
            }
            final GameInfo.NewDownloadInfo NewDownloadInfo = giftDetail.getGame().downloadInfo;

            // The game counts as installed if either the sandbox or the device has the package; a
            // click then launches through the sandbox when it has the package, else through the
            // system.
            boolean issandboxInstalled = SandboxModule.getInstance().isInstall(NewDownloadInfo.getPkgName());
            boolean isInstalled = PackageUtils.isPackageInstalled(NewDownloadInfo.getPkgName());

            if (issandboxInstalled || isInstalled) {
                downloadButton.setVisibility(View.INVISIBLE);
                gameOpenText.setVisibility(View.VISIBLE);
                // A fresh listener is set on each call and captures the install result from the
                // time of that call.
                gameOpenText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(NewDownloadInfo.getPkgName())) {
                                    if (issandboxInstalled) {
                                        SandboxModule.getInstance().launcher(NewDownloadInfo.getPkgName());
                                    } else { // 真实环境
                                        PackageUtils.launchApp(GlobalApp.CONTEXT, NewDownloadInfo.getPkgName());
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载礼包数据
     */
    private void loadGiftDetail() {
        // Used both at start and from the retry button; the error layout is hidden while the
        // request runs.
        rootLayout.showLoading();
        setViewVisible(dataErrorLayout, false);
        GameManager.getInstance().getService().getGiftCodeDetail(giftId).subscribe(new BaseResultObserver<GiftDetail>() {
            @Override
            public void onResult(BaseResult<GiftDetail> r) {
                // A null result or a non-zero rc shows the error layout with its retry button; rc
                // 0 with null data only shows the content and keeps any earlier giftDetail.
                rootLayout.showContent();
                setViewVisible(dataErrorLayout, false);
                if (r == null) {
                    setViewVisible(dataErrorLayout, true);
                    return;
                }
                if (r.getRc() == 0) {
                    final GiftDetail data = r.getData();
                    if (data == null) {
                        return;
                    }
                    giftDetail = data;
                    relateGames = giftDetail.getRelateGame();
                    fillGiftDetail();
                } else {
                    setViewVisible(dataErrorLayout, true);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // The subscription is handed to BaseActivity through addDisposable;
                // requestActivationCode registers its own the same way.
                addDisposable(d);
            }
        });
    }

    /**
     * 绑定相关游戏
     */
    private void bindRelateGames() {
        // The three fixed slots are gathered into parallel lists so one loop can fill slot i from
        // relateGames.get(i). The loop stops at the shorter length, so five related games fill
        // three slots and one game fills only the first; unfilled slots keep their layout values.
        if (relateGames == null) {
            return;
        }
        int count = relateGames.size();
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(gameImage1);
        imageViews.add(gameImage2);
        imageViews.add(gameImage3);

        List<TextView> textViews = new ArrayList<>();
        textViews.add(gameName1Text);
        textViews.add(gameName2Text);
        textViews.add(gameName3Text);

        List<GameDownloadButton> downloadButtons = new ArrayList<>();
        downloadButtons.add(downloadButton1);
        downloadButtons.add(downloadButton2);
        downloadButtons.add(downloadButton3);
        for (int i = 0; i < count && i < imageViews.size(); i++) {
            final GameInfo gameInfo = relateGames.get(i);
            GlideUtils.loadImageView(this, gameInfo.getIconUrl(), imageViews.get(i));
            // Each listener captures its own gameInfo; a game without download info gets neither
            // detail navigation nor a download binding.
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameInfo.downloadInfo != null) {
                        GameModule.getInstance().gameDetail(gameInfo.downloadInfo.gameId, gameInfo.downloadInfo.pkgName);
                    }
                }
            });
            textViews.get(i).setText(gameInfo.getTitle());
            GameInfo.NewDownloadInfo downloadInfo = gameInfo.downloadInfo;
            if (downloadInfo != null) {
                bindDownloadButton(downloadButtons.get(i), downloadInfo);
            }
        }
    }

    // 当前礼包码
    private String activationCode = "";

    /**
     * action:10001 领取，10002 淘
     *
     * @param action
     */
    private void requestActivationCode(final int action, String path, int giftId) {
        // action selects how a success is shown: 10001 switches the button to received and hides
        // the remaining share, and 10002 hides the pan count. Both then show the code and a
        // GiftCodeDialog with mode 1 or 2. Any other action is ignored once loading is dismissed.
        GameManager.getInstance().getService().fetchCode(path, giftId).subscribe(new BaseResultObserver<GetCodeData>() {
            @Override
            public void onResult(BaseResult<GetCodeData> r) {
                dismissLoading();
                // A missing result or missing data stops here with a toast before rc is read, so a
                // failure response without data shows this toast rather than its own message.
                if (r == null || r.getData() == null) {
                    CustomToast.showText("未知异常");
                    return;
                }
                switch (action) {
                    case 10001://领取
                        if (r.getRc() == 0) {
                            // With rc 0 but an empty code, nothing on screen changes.
                            activationCode = r.getData().getCode();
                            if (!TextUtils.isEmpty(activationCode)) {
                                // Sets the static TrackState.isEnabled flag once a code has been
                                // obtained.
                                TrackState.isEnabled = true;
                                setReceivedState(true);
                                setViewVisible(voteResultText, false);
                                setViewVisible(copyLayout, true);
                                activationCodeText.setText(getString(R.string.game_gift_act_code) + activationCode);

                                // 显示弹窗
                                GiftCodeDialog etCorrectModDialog = new GiftCodeDialog(GameDetailActivationCodeActivity.this, activationCode, 1);
                                etCorrectModDialog.setOnGiftCodeListener(new GiftCodeDialog.OnGiftCodeListener() {
                                    @Override
                                    public void onCopyCode() {
                                        // Reads the field, so it copies whatever activationCode
                                        // holds when the dialog button is pressed.
                                        ClipboardUtils.copyToClipboard(GameDetailActivationCodeActivity.this, activationCode);
                                    }

                                    @Override
                                    public void onOpenGame() {
                                        GameInfo.NewDownloadInfo downloadInfo = giftDetail.getGame().getDownloadInfo();
                                        SandboxModule.getInstance().getSandboxService().launcher(downloadInfo.getPkgName());
                                    }
                                });
                                etCorrectModDialog.show();
                            }
                        } else {
                            CustomToast.showText(r.getMsg());
                        }
                        break;
                    case 10002://淘
                        if (r.getRc() == 0) {
                            // Unlike the claim branch, topButton keeps its pan state here and
                            // stays enabled.
                            activationCode = r.getData().getCode();
                            if (!TextUtils.isEmpty(activationCode)) {
                                TrackState.isEnabled = true;
                                setViewVisible(copyLayout, true);
                                activationCodeText.setText(getString(R.string.game_gift_act_code) + activationCode);
                                setViewVisible(contentLayout, false);
                                GiftCodeDialog etCorrectModDialog = new GiftCodeDialog(GameDetailActivationCodeActivity.this, activationCode, 2);
                                etCorrectModDialog.setOnGiftCodeListener(new GiftCodeDialog.OnGiftCodeListener() {
                                    @Override
                                    public void onCopyCode() {
                                        ClipboardUtils.copyToClipboard(GameDetailActivationCodeActivity.this, activationCode);
                                    }

                                    @Override
                                    public void onOpenGame() {
                                        GameInfo.NewDownloadInfo downloadInfo = giftDetail.getGame().getDownloadInfo();
                                        SandboxModule.getInstance().getSandboxService().launcher(downloadInfo.getPkgName());
                                    }
                                });
                                etCorrectModDialog.show();
                            }
                        } else {
                            CustomToast.showText(r.getMsg());
                        }
                        break;
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks bound in bindViews by view id. topButton also reaches this method
        // until fillGiftDetail replaces its listener, but there is no branch for its id, so those
        // clicks do nothing.
        if (v.getId() == R.id.activation_data_error_btn) {//数据异常
            loadGiftDetail();
        } else if (v.getId() == R.id.img_gift_back) {//返回
            // The isFinishing check keeps repeated taps from calling finish again.
            if (!this.isFinishing()) {
                this.finish();
            }
        } else if (v.getId() == R.id.tv_copy) {//复制
            if (!TextUtils.isEmpty(activationCode)) {
                ClipboardUtils.copyToClipboard(this, activationCode);
            }
        } else if (v.getId() == R.id.rl_top) {// 跳转到礼包关联游戏
            // Opens the detail page of the gift's own game when the header is tapped, but only
            // once the detail has loaded.
            if (giftDetail != null && giftDetail.getGame() != null) {
                GameModule.getInstance().gameDetail(giftDetail.getGame().downloadInfo.gameId,
                        giftDetail.getGame().downloadInfo.pkgName);
            }
        }
    }
}

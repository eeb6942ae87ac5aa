package com.melvabex.game.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadDao;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.GameDetailCallback;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom bar of the game detail page: one action button, a download button, the chat entry with
 * its unread badge, and the more menu. Which of these show is decided only in refreshView, from
 * the install and download state of pkgName.
 */
public class GameDetailBottomLayout extends RelativeLayout implements View.OnClickListener {

    private boolean supportMarket;
    private String pkgName;
    private DownloadTaskInfo infoByAppDownloadId;
    boolean isDownloadFinish;
    boolean isInstall;
    boolean isInstallInPhone;
    private boolean isSupportSandbox;
    private GameDetailCallback listener;
    private ImageView iv_chat;
    private TextView tv_unread_num;
    private String roomId;
    private TextView tv_download_or_install;
    private int chatCount;
    private GameDownloadButton button_game_download;
    public TextView menu_opt;
    private GameDetailInfo.GameInfoBean gameInfoBean;
    private GameDetailInfo gameDetailInfo;

    public GameDetailBottomLayout(Context context) {
        this(context, null);
    }

    public GameDetailBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout inflates into this view itself. Only the text button, the chat icon and the menu
     * get this class as their click listener. The download button gets its callback in
     * refreshView.
     */
    public GameDetailBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.game_detail_bottom_layout, this);
        iv_chat = findViewById(R.id.iv_chat);
        tv_unread_num = findViewById(R.id.tv_unread_num);
        tv_download_or_install = findViewById(R.id.tv_download_or_install);
        button_game_download = findViewById(R.id.button_game_download);
        menu_opt = findViewById(R.id.menu_opt);
        menu_opt.setOnClickListener(this);

        tv_download_or_install.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
    }


    /**
     * Returns true only when the device's PackageManager knows the package. NameNotFoundException
     * is the sole "not installed" signal.
     */
    public static boolean isInstallInPhone(String packageName) {
        try {
            PackageManager mPackageManager = GlobalApp.CONTEXT.getPackageManager();
            mPackageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void logClick2Group() {
        Map<String, Object> map = new HashMap<>();
        map.put("key_room_id", roomId);
        ShareModule.getInstance().logEvent("action_click_game_to_group_chat", map);
    }

    /**
     * 隐藏聊天入口
     */
    public void hideChatEntry() {
        iv_chat.setVisibility(GONE);
        tv_unread_num.setVisibility(GONE);
    }


    /**
     * 隐藏更多
     */
    public void hideMenu() {
        menu_opt.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // These branches mirror the checks in refreshView. An install in the sandbox or on the
        // phone always wins over a finished download. The listener must already be set through
        // setPkgNameAndGameId.
        if (v == tv_download_or_install) {
            if (isInstall || isInstallInPhone) {
                listener.onPluginMenu();
            } else {
                if (isDownloadFinish) {
                    listener.onText(infoByAppDownloadId.getFilePath());
                } else {
                    listener.onDownload();
                }
            }
        } else if (v == iv_chat) {
            // Uses roomId as it is at click time. It stays null until setRoomId is called.
            ChatModule.getInstance().launcherGroupDynamic(roomId);
            logClick2Group();
        } else if (v == menu_opt) {
            listener.onOptionMenu();
        }
    }

    /**
     * Priority order: installed anywhere shows "launch". A finished download shows "install", or
     * "launch" when the sandbox is supported. With no download URL, every action is hidden.
     * Otherwise the download button is configured. The unread badge is updated on every path.
     */
    public void refreshView() {
        isInstall = SandboxModule.getInstance().isInstall(pkgName);
        isInstallInPhone = isInstallInPhone(pkgName);

        infoByAppDownloadId = DownloadDao.queryTask(GlobalApp.CONTEXT, pkgName);
        // Only a stored task whose status is exactly 5 counts as finished. A missing task means
        // not finished.
        isDownloadFinish = infoByAppDownloadId != null && infoByAppDownloadId.getStatus() == 5;

        if (isInstall || isInstallInPhone) {
            tv_download_or_install.setText("启动游戏");
            tv_download_or_install.setBackgroundResource(R.drawable.game_detail_launch_bg_shape);
            tv_download_or_install.setVisibility(VISIBLE);
            button_game_download.setVisibility(INVISIBLE);
            showMenu();
        } else {
            // isSupportSandbox is read here, but setSupportSandbox does not refresh. Set it before
            // setPkgNameAndGameId or setChatCount.
            if (isDownloadFinish) {
                if (!isSupportSandbox) {
                    tv_download_or_install.setText("安装游戏");
                    tv_download_or_install.setBackgroundResource(R.drawable.game_detail_down_bg_shape);
                    tv_download_or_install.setVisibility(VISIBLE);
                    button_game_download.setVisibility(INVISIBLE);
                    showMenu();
                } else {
                    // The label reads "launch", but both install flags are false here, so onClick
                    // still sends the stored file path to onText.
                    tv_download_or_install.setText("启动游戏");
                    tv_download_or_install.setBackgroundResource(R.drawable.game_detail_launch_bg_shape);
                    tv_download_or_install.setVisibility(VISIBLE);
                    button_game_download.setVisibility(INVISIBLE);
                    showMenu();
                }
            } else {
                // 还未下载完成
                if (gameInfoBean == null || TextUtils.isEmpty(gameInfoBean.getGameDownloadUrl())) {
                    tv_download_or_install.setText("下载游戏");
                    tv_download_or_install.setBackgroundResource(R.drawable.game_detail_down_bg_shape);
                    tv_download_or_install.setVisibility(INVISIBLE);
                    button_game_download.setVisibility(INVISIBLE);
                    hideMenu();
                } else {
                    tv_download_or_install.setText("");
                    tv_download_or_install.setVisibility(INVISIBLE);
                    button_game_download.setVisibility(VISIBLE);

                    // The game fields go through a JSON string so they can be read back as
                    // JsonModel.GameInfo2 for the button.
                    String gameInfo = DownloadTaskUtils.buildGameJsonFull(gameInfoBean.getGamePkgName(), gameInfoBean.getGameId(), gameInfoBean.getGameIcon(), gameInfoBean.getGameVercode(), gameInfoBean.isSupportBox(), 1, true);
                    button_game_download.setGameInfo(gameInfoBean.getGameDownloadUrl(), gameInfoBean.getBdCloudUrl(), gameInfoBean.getGameName(), JsonModel.GameInfo2.fromJson(gameInfo));
                    button_game_download.setInterceptCallback(new GameDownloadButton.InterceptCallback() {
                        @Override
                        public String getCompleteText() {
                            return button_game_download.getDefaultCallback().getCompleteText();
                        }

                        @Override
                        public String getDefaultText() {
                            //表示已安装
                            if (button_game_download.isInstall(gameInfoBean.getGamePkgName())) {
                                return "打开";
                            }
                            // An empty URL, or a link LinkUtils.isBaiduPanLink accepts, shows
                            // "download". Any other link shows "high-speed download".
                            return TextUtils.isEmpty(gameInfoBean.getGameDownloadUrl()) || LinkUtils.isBaiduPanLink(gameInfoBean.getGameDownloadUrl()) ? "下载" : "高速下载";
                        }

                        @Override
                        public void onCompleteClick(DownloadTask downloadTask) {
                            // The first non-null file among the two candidates is passed to
                            // onText. If both are null, no callback fires.
                            if (downloadTask.getInfo() != null && downloadTask.getInfo().getFile() != null) {
                                String filePath = downloadTask.getInfo().getFile().getAbsolutePath();
                                listener.onText(filePath);
                            } else {
                                if (downloadTask.getFile() != null) {
                                    String filePath = downloadTask.getFile().getAbsolutePath();
                                    listener.onText(filePath);
                                }
                            }

                        }
                        @Override
                        public void onDefaultClick(DownloadTask task) {

                            // An empty getUrl() opens the download activity, with the whole detail info
                            // serialized as JSON. Otherwise the button's default handling runs.
                            if (TextUtils.isEmpty(task.getUrl())) {

                                GameModule.getInstance().gameDetailDownloadActivity(gameInfoBean.getGameDownloadUrl(), gameInfoBean.getGamePkgName(), gameInfoBean.getGameId(), gameInfoBean.getGameIcon(), gameInfoBean.getGameName(), gameInfoBean.getGameVercode(), gameInfoBean.isSupportBox(), gameInfoBean.getRoomId(), gameInfoBean.getRoomName(), UtilJsonParse.objToJsonString(gameDetailInfo));
                            } else {
                                button_game_download.getDefaultCallback().onDefaultClick(task);
                            }
                        }
                    });

                    hideMenu();
                }
            }
        }

        // The count is shown only when positive. Zero or negative clears the text and keeps the
        // badge's space as INVISIBLE.
        if (chatCount > 0) {
            tv_unread_num.setVisibility(VISIBLE);
            tv_unread_num.setText(chatCount + "");
        } else {
            tv_unread_num.setVisibility(INVISIBLE);
            tv_unread_num.setText("");
        }
    }

    /**
     * Every count change reruns the full refresh, including the package and download-task queries.
     */
    public void setChatCount(int count) {
        chatCount = count;
        refreshView();
    }


    /**
     * pkgName drives the install and task lookups. The download button uses gameInfoBean's own
     * package name, so the two should match.
     */
    public void setPkgNameAndGameId(String pkgName, GameDetailInfo.GameInfoBean gameInfoBean, GameDetailCallback listener, boolean supportMarket, GameDetailInfo gameDetailInfo) {
        this.pkgName = pkgName;
        this.listener = listener;
        this.gameInfoBean = gameInfoBean;
        this.supportMarket = supportMarket;
        this.gameDetailInfo = gameDetailInfo;
        refreshView();
    }

    /**
     * Stored only. It takes effect at the next chat click or log event.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSupportSandbox(boolean supportSandbox) {
        isSupportSandbox = supportSandbox;
    }


    /**
     * 显示更多
     */
    public void showMenu() {
        menu_opt.setVisibility(VISIBLE);
    }

    public void shwoChatEntry() {
        iv_chat.setVisibility(VISIBLE);
    }

    /**
     * Does nothing when the button has no task. A task whose StatusUtil.getStatus status is RUNNING only
     * shows a "downloading, please wait" toast. Any other status starts the default click.
     */
    public void startDownload() {

    if (button_game_download.getDownloadTask() != null) {
        if (!StatusUtil.getStatus(button_game_download.getDownloadTask()).equals(StatusUtil.Status.RUNNING)) {
            button_game_download.getDefaultCallback().onDefaultClick(button_game_download.getDownloadTask());
        } else {
            CustomToast.showText((CharSequence) "下载中，请稍后...");
        }
    }

    }


}

/*
 * Turns the shared download button into a game button. setGameInfo stores the game record, the
 * net-disk link and the URL, then hands the URL to the base view, which builds the task and picks
 * the first status. The base view calls back for labels and for clicks in the default and complete
 * states, and each of these goes to interceptCallback, which falls back to DEFAUL_CALLBACK when
 * none was set. DEFAUL_CALLBACK reads the gameInfo field, so setGameInfo must run before the
 * button draws a label or takes a click. A game counts as installed when it is on the device or in
 * the sandbox.
 */
package com.melvabex.common.support.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixtatec.assistant.JsonModel;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.InstallObservables;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.service.download.DownloadManagerMoudle;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

/**
 * 游戏下载按钮
 */

public class GameDownloadButton extends OkDownloadBaseView {


    /**
     * Set only by setGameInfo. DEFAUL_CALLBACK reads its package name and id, so it must be
     * non-null before any label is drawn or any click is handled.
     */
    private JsonModel.GameInfo2 gameInfo;
    private String url;

    /**
     * Lets a screen replace the labels and click handling for the default and complete states. The
     * base view's other states keep their own behaviour.
     */
    public interface InterceptCallback {

        void onCompleteClick(DownloadTask downloadTask);

        void onDefaultClick(DownloadTask downloadTask);

        String getCompleteText();

        String getDefaultText();
    }

    /**
     * Net-disk link from setGameInfo. Only its length is used, along with its text minus the last
     * three characters, in a toast shown before a download starts.
     */
    private String bdCloudUrl;

    /**
     * Null until setInterceptCallback is called. The first label or click then stores
     * DEFAUL_CALLBACK here, so a later setInterceptCallback(null) is filled in again on the next
     * use.
     */
    private InterceptCallback interceptCallback;

    /**
     * Reads the outer view's gameInfo and bdCloudUrl fields at call time, so its answers follow
     * the latest setGameInfo.
     */
    private InterceptCallback DEFAUL_CALLBACK = new InterceptCallback() {
        @Override
        public void onCompleteClick(DownloadTask downloadTask) {
            // The checks run in order. An installed game opens its detail page. Otherwise a file
            // from downloadTask.getInfo().getFile() goes to the installer. Otherwise an empty downloadTask.getUrl()
            // opens the detail page with the extra true flag. When none applies, the click does
            // nothing.
            if (isInstall(gameInfo.gamePkgName)) {
                GameModule.getInstance().gameDetail(gameInfo.gameId, gameInfo.gamePkgName);
            } else if (downloadTask.getInfo() != null && downloadTask.getInfo().getFile() != null) {
                String downPkg = downloadTask.getInfo().getFile().getAbsolutePath();
                InstallObservables.getConfigObservable(getContext(), downPkg).subscribe();
            } else if (TextUtils.isEmpty(downloadTask.getUrl())) {
                GameModule.getInstance().gameDetail(gameInfo.gameId, gameInfo.gamePkgName, true);
            }
        }


        @Override
        public void onDefaultClick(DownloadTask task) {
            if (isInstall(gameInfo.gamePkgName)) {
                GameModule.getInstance().gameDetail(gameInfo.gameId, gameInfo.gamePkgName);
            } else {
                // A null task or an empty task.getUrl() leaves nothing to download, so the detail page
                // opens instead.
                if (task == null || TextUtils.isEmpty(task.getUrl())) {
                    GameModule.getInstance().gameDetail(gameInfo.gameId, gameInfo.gamePkgName, true);
                } else {
                    // The length check keeps substring from getting a negative end. For example,
                    // "abcd1234" loses its last three characters and "abcd1" is put into the
                    // message.
                    if (!TextUtils.isEmpty(bdCloudUrl) && bdCloudUrl.length() > 3) {
                        String s = bdCloudUrl.substring(0, bdCloudUrl.length() - 3);
                        CustomToast.showText((CharSequence) getContext().getString(R.string.common_bdcloud_download_msg, s));
                    }

                    // Queues the task through the base view, then opens the download manager
                    // screen.
                    startDownload();

                    DownloadManagerMoudle.getInstance().startManagerActivity();
                }
            }
        }

        @Override
        public String getCompleteText() {
            // The label depends only on install state: 打开 when installed, 安装 when not.
            return isInstall(gameInfo.gamePkgName) ? "打开" : "安装";
        }

        @Override
        public String getDefaultText() {
            return isInstall(gameInfo.gamePkgName) ? "打开" : "下载";
        }

    };

    public GameDownloadButton(Context context) {
        this(context, null);
    }

    public GameDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same instance the view uses when interceptCallback is null, so a caller's own
     * callback can delegate to it.
     */
    public InterceptCallback getDefaultCallback(){
        return DEFAUL_CALLBACK;
    }


    @Override
    protected String getCompleteText(DownloadTask downloadTask) {
        if (interceptCallback == null) {
            interceptCallback = DEFAUL_CALLBACK;
        }
        return interceptCallback.getCompleteText();

    }

    @Override
    protected String getDefaultText(DownloadTask downloadTask) {
        if (interceptCallback == null) {
            interceptCallback = DEFAUL_CALLBACK;
        }
        return interceptCallback.getDefaultText();
    }

    /**
     * True when the package is installed either on the device or inside the sandbox.
     */
    public boolean isInstall(String gamePkgName) {
        return PackageUtils.isPackageInstalled(gamePkgName) || SandboxModule.getInstance().isInstalled(gamePkgName);
    }

    @Override
    protected void onClickCompleteStatus(DownloadTask downloadTask) {
        if (interceptCallback == null) {
            interceptCallback = DEFAUL_CALLBACK;
        }
        interceptCallback.onCompleteClick(downloadTask);
    }


    @Override
    protected void onClickDefaultStatus(DownloadTask task) {

        if (interceptCallback == null) {
            interceptCallback = DEFAUL_CALLBACK;
        }
        interceptCallback.onDefaultClick(task);


    }


    /**
     * The fields are set before setDownloadInfo because that call runs updateView, and the label
     * callbacks read gameInfo. A null gameInfo throws on toJson. Download type 1, the path and the
     * JSON go unchanged to DownloadUtils.createTask.
     */
    public void setGameInfo(String url, String bdUrl, String path, JsonModel.GameInfo2 gameInfo) {
        this.gameInfo = gameInfo;
        this.url = url;
        this.bdCloudUrl = bdUrl;

        super.setDownloadInfo(url, 1, path, gameInfo.toJson());
    }


    @Override
    protected void updateView(DownloadTask downloadTask, int code) {
        if (code != 22 && code != 16) {
            super.updateView(downloadTask, code);
        } else {
            super.updateView(downloadTask, code);
        }
    }

    /**
     * Replaces the handler for default and complete labels and clicks. The current label is not
     * redrawn until the next updateView.
     */
    public void setInterceptCallback(InterceptCallback interceptCallback) {
        this.interceptCallback = interceptCallback;
    }
}

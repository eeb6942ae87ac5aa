/*
 * Download button for a plain web link with an optional mirror and net-disk link. setWebInfo
 * stores them and gives the base view the mirror when it is non-empty, else the main link. After
 * completion, the file path decides both the label and the click: sandbox plugin files and files
 * with no readable package stay as downloaded, an installed package opens its detail page, and any
 * other package goes to the installer. Default-state clicks show a toast on missing links, open
 * Baidu Pan links in a web page, and otherwise queue the download.
 */
package com.melvabex.common.support.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.InstallObservables;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

/**
 * 网页下载按钮
 */

public class WebDownloadButton extends OkDownloadBaseView {


    private String mirrorUrl;
    private String url;
    private String bdCloudUrl;

    public WebDownloadButton(Context context) {
        super(context);
    }

    public WebDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Shows "已下载" when downloadTask.getInfo().getFile() gives no file, when the file is a sandbox plugin file,
     * or when no package name can be read. Otherwise the label depends on whether that package is
     * installed on the device or in the sandbox.
     */
    @Override
    protected String getCompleteText(DownloadTask downloadTask) {
        if (downloadTask.getInfo() == null || downloadTask.getInfo().getFile() == null) {
            return "已下载";
        }

        String downPkg = downloadTask.getInfo().getFile().getAbsolutePath();


        if (SandboxModule.getInstance().isPluginFile(downPkg)) {
            return "已下载";
        }


        String pkgName = PackageUtils.getApkPackageName(downPkg);
        if (TextUtils.isEmpty(pkgName)) {
            return "已下载";
        }

        boolean isInstall = SandboxModule.getInstance().isInstalled(pkgName) || PackageUtils.isPackageInstalled(pkgName);

        return isInstall ? "打开" : "安装";
    }

    @Override
    protected String getDefaultText(DownloadTask downloadTask) {
        return "下载";
    }

    @Override
    protected void onClickCompleteStatus(DownloadTask downloadTask) {

        // Runs the same checks as getCompleteText in the same order, so the click matches the
        // label: only 安装 leads to the installer and only 打开 to the detail page.
        if (downloadTask.getInfo() == null || downloadTask.getInfo().getFile() == null) {
            return;
        }

        String downPkg = downloadTask.getInfo().getFile().getAbsolutePath();


        if (SandboxModule.getInstance().isPluginFile(downPkg)) {
            return;
        }


        String pkgName = PackageUtils.getApkPackageName(downPkg);

        boolean isInstall = SandboxModule.getInstance().isInstalled(pkgName) || PackageUtils.isPackageInstalled(pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (isInstall) {
            // No game id is known here, so null is passed with the package name read from the
            // file.
            GameModule.getInstance().gameDetail(null, pkgName);
        } else {
            InstallObservables.getConfigObservable(getContext(), downPkg).subscribe();
        }

    }


    @Override
    protected void onClickDefaultStatus(DownloadTask task) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(mirrorUrl)) {
            CustomToast.showText((CharSequence) "下载链接不存在");
        } else if (LinkUtils.isBaiduPanLink(url)) {
            WebViewActivity.start(getContext(), task.getFilename(), url, mirrorUrl);
        } else {
            // Skipped when bdCloudUrl has three characters or fewer, since the message shows it
            // minus its last three.
            if (!TextUtils.isEmpty(bdCloudUrl) && bdCloudUrl.length() > 3) {
                String s = bdCloudUrl.substring(0, bdCloudUrl.length() - 3);
                CustomToast.showText((CharSequence) getContext().getString(R.string.common_bdcloud_download_msg, s));

            }
            startDownload();
        }
    }


    public void setWebInfo(String url, String mirrorUrl, String bdCloudUrl, String downloadPath) {
        this.url = url;
        this.mirrorUrl = mirrorUrl;
        this.bdCloudUrl = bdCloudUrl;


        // Type 4369 and a null JSON string go to DownloadUtils.createTask.
        super.setDownloadInfo(TextUtils.isEmpty(mirrorUrl) ? url : mirrorUrl, 4369, downloadPath, null);
    }


}

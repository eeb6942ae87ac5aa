/*
 * Download button for a mod. setModInfo keeps a main link, a mirror link and a net-disk link, and
 * gives the base view the mirror when it is non-empty, else the main link. A default-state click
 * shows a toast when both links are empty, opens a web page for a Baidu Pan link, and otherwise
 * queues the download. The complete state shows a fixed label.
 */
package com.melvabex.common.support.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixtatec.assistant.JsonModel;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.LinkUtils;

/**
 * Mod下载按钮
 */

public class ModDownloadButton extends OkDownloadBaseView {

    private String mirrorUrl;
    private String url;
    private String bdCloudUrl;
    private JsonModel.ModInfo modInfo;

    public ModDownloadButton(Context context) {
        super(context);
    }

    public ModDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected String getCompleteText(DownloadTask downloadTask) {
        return "已下载";
    }

    @Override
    protected String getDefaultText(DownloadTask downloadTask) {
        return "下载";
    }

    /**
     * A click on a finished mod does nothing.
     */
    @Override
    protected void onClickCompleteStatus(DownloadTask downloadTask) {
    }


    @Override
    protected void onClickDefaultStatus(DownloadTask task) {

        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(mirrorUrl)) {
            CustomToast.showText((CharSequence) "下载链接不存在");
        } else if (LinkUtils.isBaiduPanLink(task.getUrl())){
            WebViewActivity.start(getContext(), modInfo.modName, url, mirrorUrl);
        } else {
            if (!TextUtils.isEmpty(bdCloudUrl) && bdCloudUrl.length() > 3) {
                // The length check keeps substring in range. For example, "abcd1234" becomes
                // "abcd1" in the message.
                String s = bdCloudUrl.substring(0, bdCloudUrl.length() - 3);
                CustomToast.showText((CharSequence) getContext().getString(R.string.common_bdcloud_download_msg, s));

            }
            startDownload();
        }
    }

    public void setModInfo(String url, String mirrorUrl, String bdCloudUrl, String downloadPath, JsonModel.ModInfo modInfo) {
        this.modInfo = modInfo;
        this.mirrorUrl = mirrorUrl;
        this.url = url;
        this.bdCloudUrl = bdCloudUrl;

        // The fields are stored before the task is built, so a click right after sees them.
        // Download type 2 and modInfo's JSON go to DownloadUtils.createTask.
        super.setDownloadInfo(TextUtils.isEmpty(mirrorUrl) ? url : mirrorUrl, 2, downloadPath, modInfo.toJson());
    }
}

/*
 * Callback fired when a page loaded by WebViewUtils starts a download.
 */
package com.melvabex.common.support.webview;

public interface DownloadCallback {

    void onDownload();

}

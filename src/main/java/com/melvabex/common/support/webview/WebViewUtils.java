/*
 * Loads a URL in a throwaway offscreen WebView to learn something about the page.
 * fetchTitleAndIcon waits for the title and icon and reports them once, and bindDownloadListener
 * reports when the page starts a download. Both apply configureSettings and the same
 * redirect-following WebViewClient. The static handler runs the ten-second timeout and the
 * deferred destroy.
 */
package com.melvabex.common.support.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {
    /**
     * Handler() binds to the Looper of the thread that first loads this class and throws if that
     * thread has none, so it must be a looper thread such as the main one.
     */
    public static Handler handler = new Handler();
    public static void fetchTitleAndIcon(Context context, final String url, final TitleIconCallback callback) {
        WebView webView = new WebView(context);
        configureSettings(webView);

        // Index 0 marks that an icon arrived and index 1 that a title arrived; single-element
        // arrays let the anonymous callbacks update these locals.
        final boolean[] tmpFlag = {false, false};
        final Bitmap[] icon = {null};
        final String[] title = {null};

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Guards against a second report: whichever of the timeout, icon or title handlers
        // completes first sets it, and the others then skip.
        final boolean[] done = {false};
        final Runnable timeout = () -> {
            // Example: a title at 2s and no icon by 10s gives callback(title, null); no title at
            // all gives an empty-string title.
            if (!done[0] && (title[0] == null || icon[0] == null)) {
                done[0] = true;
                callback.onReceiveTitleAndIcon(title[0] != null ? title[0] : "", icon[0] != null ? icon[0] : null);
                webView.destroy();
            }
        };
        handler.postDelayed(timeout, 10 * 1000);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                tmpFlag[0] = true;
                icon[0] = bitmap;
                // Reports once both pieces are in, e.g. a title at 1s then an icon at 3s fires
                // here at 3s. The destroy is posted so the view is not torn down inside its own
                // callback.
                if (tmpFlag[1] && !done[0]) {
                    done[0] = true;
                    callback.onReceiveTitleAndIcon(title[0], bitmap);
                    handler.removeCallbacks(timeout);
                    handler.post(view::destroy);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String tmpTitle) {
                tmpFlag[1] = true;
                title[0] = tmpTitle;
                if (tmpFlag[0] && !done[0]) {
                    done[0] = true;
                    callback.onReceiveTitleAndIcon(title[0], icon[0]);
                    handler.removeCallbacks(timeout);
                    handler.post(view::destroy);
                }
            }
        });

        webView.loadUrl(url);

    }

    private static void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Tags the default user agent with the device manufacturer and model.
        String UA = webSettings.getUserAgentString() + " GGModel:" + android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL;
        webSettings.setUserAgentString(UA);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setGeolocationEnabled(true);
    }

    public static void bindDownloadListener(String url, Context context, DownloadCallback downloadCallback) {
        WebView webView = new WebView(context);
        configureSettings(webView);

        final boolean[] tmpFlag = {false, false};
        final Bitmap[] icon = {null};
        final String[] title = {null};

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
               // Only signals that a download began; the URL, MIME type and length are not passed
               // on.
               downloadCallback.onDownload();
            }
        });
        webView.loadUrl(url);
    }
}

package com.melvabex.common.support.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvabex.common.R;
import com.melvabex.common.utils.LinkUtils;

/**
 * The in-app browser. It shows the page at EXTRA_URL under EXTRA_TITLE (the page's own title when
 * none is given) and exposes WebViewJSInterface to the page as "webViewJSInterface"; the page's
 * closeH5 call closes the screen. With a mirror URL (a direct download for a cloud-disk page) a
 * "镜像下载" action opens that link instead.
 */
public class WebViewActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MIRROR_URL = "mirrorUrl";

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    public static void start(Context context, String title, String url) {
        start(context, title, url, null);
    }

    public static void start(Context context, String title, String url, String mirrorUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MIRROR_URL, mirrorUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_webview);
        webView = findViewById(R.id.webview_content);
        titleView = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_progress);
        TextView mirrorView = findViewById(R.id.webview_mirror);
        findViewById(R.id.webview_back).setOnClickListener(v -> onBackPressed());

        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String mirrorUrl = getIntent().getStringExtra(EXTRA_MIRROR_URL);
        titleView.setText(title);

        if (TextUtils.isEmpty(mirrorUrl)) {
            mirrorView.setVisibility(View.GONE);
        } else {
            mirrorView.setVisibility(View.VISIBLE);
            mirrorView.setOnClickListener(v -> LinkUtils.openUrl(this, mirrorUrl));
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new WebViewJSInterface(this, () -> runOnUiThread(this::finish)),
                WebViewJSInterface.WEBVIEWJSINTERFACE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                // Other schemes (app links, market://...) go to the system.
                LinkUtils.openUrl(WebViewActivity.this, link);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) ->
                LinkUtils.openUrl(this, downloadUrl));

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(WebViewJSInterface.WEBVIEWJSINTERFACE);
            webView.destroy();
        }
        super.onDestroy();
    }
}

package com.melvabex.feed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric's WebView loads nothing; this one reads the page's title as a browser does and
 * reports it to the view's WebChromeClient on the main thread.
 */
@Implements(WebView.class)
public class PageTitleWebView extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL)
                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (title.find() && getWebChromeClient() != null) {
                    new Handler(Looper.getMainLooper()).post(() -> getWebChromeClient().onReceivedTitle(view, title.group(1).trim()));
                }
            } catch (Exception ignored) {
                // an unreachable page reports no title
            }
        }).start();
    }
}

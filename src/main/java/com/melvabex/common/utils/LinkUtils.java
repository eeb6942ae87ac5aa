package com.melvabex.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Link checks used by the feed cards and download buttons.
 */
public class LinkUtils {

    /** The app's own hosts: links to them are not shown on cards. */
    private static final String[] TRUSTED_DOMAINS = {"app-server.example", "appsite.example", "forum.example"};

    public static boolean isTrustedDomain(String url) {
        String host = getHost(url);
        if (host == null) {
            return false;
        }
        for (String domain : TRUSTED_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** A Baidu cloud-disk share link, which must be opened in a browser rather than downloaded. */
    public static boolean isBaiduPanLink(String url) {
        String host = getHost(url);
        return host != null && (host.equals("pan.baidu.com") || host.endsWith(".pan.baidu.com"));
    }

    /** Opens url in the system browser. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase();
    }
}

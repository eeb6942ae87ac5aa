package com.melvabex.feed.file;

import com.google.gson.Gson;
import com.melvabex.feed.bean.FeedSource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tells a script plugin from a plain APK: a script plugin carries assets/plugin.json describing
 * it. The description of the last file accepted is kept for getPluginInfo.
 */
public class PluginChecker {
    private static final String DESCRIPTOR = "assets/plugin.json";
    private static FeedSource lastInfo;

    public static synchronized boolean isValidPlugin(String path) {
        lastInfo = null;
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry(DESCRIPTOR);
            if (entry == null) {
                return false;
            }
            try (Reader reader = new InputStreamReader(zip.getInputStream(entry), "UTF-8")) {
                lastInfo = new Gson().fromJson(reader, FeedSource.class);
            }
            return lastInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized FeedSource getPluginInfo() {
        return lastInfo;
    }
}

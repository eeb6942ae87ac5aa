/*
 * Static helpers that keep app settings, drafts, caches and a server-supplied Config in the app's
 * default SharedPreferences, reached mostly through GlobalApp.CONTEXT. saveConfig stores the whole
 * Config as one Gson JSON string. Every Config-based getter here goes through getConfig, which
 * re-reads and re-parses that string on each call and gives null when nothing is stored or parsing
 * fails. Each getter then turns that null into null, an empty list, an empty string or a new
 * object. Gift data is kept the same way under its own key, comment drafts use a separate
 * preferences file, and share icons are cached as PNG files under the app's files directory.
 */
package com.melvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.ixtatec.assistant.ConfigPrefs;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.bean.FreeGift;
import com.melvabex.common.bean.GameScoreTagListData;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.bean.GiftInfoResponse;
import com.melvabex.common.bean.RankGameAndNovelConfigInfo;
import com.melvabex.common.bean.TagConfigResponse;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.service.account.AccountModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Never returns null: a missing Config and a Config without ad positions both give a new empty
     * list, so callers can iterate directly.
     */
    public static List<Integer> getAdPositions(){
        Config config = getConfig();
        if (config == null) {
            return new ArrayList<>();
        }
        if (config.getAdPosition() == null) {
            return new ArrayList<>();
        }
        return config.getAdPosition();
    }

    /**
     * Returns null when no Config is stored or the stored JSON fails to parse; the other
     * single-field Config getters below follow the same rule.
     */
    public static RankGameAndNovelConfigInfo getNovelRankMetrics(){
        Config config = getConfig();
        if(config == null){
            return null;
        }
        return config.getNovelRankMertics();
    }

    public static RankGameAndNovelConfigInfo getGameRankMetrics(){
        Config config = getConfig();
        if(config == null){
            return null;
        }
        return config.getGameRankMertics();
    }

    public static GameScoreTagListData getGameRateTags(){
        Config config = getConfig();
        if(config == null){
            return null;
        }
        return config.getGameRateTags();
    }


    public static Config.RewardScoreAndDiamond getRewardScoreDiamond(){
        Config config = getConfig();
        if(config == null){
            return null;
        }
        return config.getRewardScoreDiamond();
    }


    public static void saveHotSearchWord(String hotSearchWord) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("hotSearchWord", hotSearchWord).apply();
    }

    public static String getHotSearchWord() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        // With nothing saved, returns a fixed built-in word rather than an empty string, so a hint
        // exists before the first save.
        return preferences.getString("hotSearchWord", "炉石传说");
    }

    /**
     * Stores the list as one JSON array string. A null list throws inside the try, the exception
     * is swallowed, and "[]" is saved, replacing any earlier list.
     */
    public static void saveHotSearchWords(List<String> hotSearchWords) {
        JSONArray array = new JSONArray();
        try {
            for (String hotSearchWord : hotSearchWords) {
                array.put(hotSearchWord);
            }
        } catch (Exception e) {}
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("hot_search_word_list", array.toString()).apply();
    }

    /**
     * Parses the stored JSON array back into strings in stored order. With nothing stored, the
     * default "[]" yields an empty list; a malformed value fails in the JSONArray constructor and
     * also yields an empty list.
     */
    public static List<String> getHotSearchWordList() {
        List<String> action = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        String jsonString = preferences.getString("hot_search_word_list", new JSONArray().toString());
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                action.add(array.optString(i));
            }
        } catch (Exception e) {}
        return action;
    }

    /**
     * 0 means no completion time has been stored under this key.
     */
    public static long getScoreCompleteTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getLong("scoreCompleteTime", 0);
    }

    public static long getFreeGiftCompleteTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getLong("freeGiftCompleteTime", 0);
    }

    /**
     * Only one draft is kept; each save replaces it, and "" comes back when none is stored.
     */
    public static void saveFeedDraft(String json) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("feedDraft", json).apply();
    }

    public static String getFeedDraft() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getString("feedDraft", "");
    }


    /**
     * Formats the current time in the device's default time zone as yyyy-MM-dd, so keys built from
     * it change at local midnight. A new formatter is made per call because SimpleDateFormat is
     * not thread-safe to share.
     */
    private static String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * Returns a cached PNG of the image at url, downloading it only when the target file does not
     * exist yet; returns null on any failure.
     */
    public static File downloadShareIcon(String url, String name) {
        File bmpFile = null;
        try {
            File icon_dir = new File(GlobalApp.CONTEXT.getFilesDir(), "config_share_icon_path");
            if (!icon_dir.exists()) {
                icon_dir.mkdirs();
            }
            // The file name is name when it is given, else the decimal hash code of url: url "a"
            // hashes to 97, so the file is "97". An existing file is returned without any network
            // access.
            bmpFile = new File(icon_dir, TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name);
            if (!bmpFile.exists()) {
                // Blocking network read on the calling thread; Android rejects network access on
                // the main thread, so this has to run on a worker thread.
                InputStream is = new URL(url).openStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    // Closing in finally releases the connection even when decoding throws, and
                    // happens before the file is opened for writing.
                    is.close();
                }
                FileOutputStream fos = new FileOutputStream(bmpFile);
                try {
                    // PNG is lossless, so the quality value 100 has no effect. A false return is
                    // turned into an exception so the catch below removes the half-written file.
                    // If the stream did not decode to an image, bitmap is null and this call
                    // throws, which takes the same path.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        throw new IOException("compress returned false");
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            // Deletes any partial or empty file so that the exists check above never later treats
            // it as a cached icon, then reports the failure as null.
            if (bmpFile != null) {
                bmpFile.delete();
            }
            bmpFile = null;
        }
        return bmpFile;
    }

    /**
     * Drafts live in their own "CommentDraft" preferences file with one key per position: pos 3
     * reads key "CommentDraft3". Returns "" when no draft is stored.
     */
    public static String getCommentDraft(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences("CommentDraft", Context.MODE_PRIVATE);
        return preferences.getString("CommentDraft" + pos, "");
    }

    public static void setIgnoredClientUpgradeVersion(int version) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putInt("ignored_client_upgrade_version", version).apply();
    }

    /**
     * commit writes to disk synchronously before returning, unlike apply, so the draft is
     * persisted by the time this call ends. Saving again for the same pos replaces the earlier
     * draft.
     */
    public static void saveCommentDraft(Context context, int pos, String json) {
        SharedPreferences preferences = context.getSharedPreferences("CommentDraft", Context.MODE_PRIVATE);
        preferences.edit().putString("CommentDraft" + pos, json).commit();
    }

    /**
     * The given context's default preferences are the same per-app file that GlobalApp.CONTEXT
     * reaches in the other methods.
     */
    public static void setDeleteApkKey(Context context, boolean state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("delete_apk_key", state).apply();
    }

    /**
     * Each save replaces the previous Config entirely. Saving null stores the text "null", which
     * getConfig parses back to null.
     */
    public static void saveConfig(Config config) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putString("configBean",new Gson().toJson(config))
                .apply();
    }

    /**
     * There is no caching: the string is read and parsed on every call. Returns null when the key
     * is absent or empty, or when the JSON does not parse; in that case the exception is printed
     * and swallowed.
     */
    public static Config getConfig(){
        Config config = null;
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
            String configStr = preferences.getString("configBean","");
            if (!TextUtils.isEmpty(configStr)) {
                config = new Gson().fromJson(configStr, Config.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Returns "" when there is no Config or it has no total room section; otherwise returns the
     * game total room id as stored.
     */
    public static String getTotalRoomId(){
        Config config = getConfig();
        if(config == null){
            return "";
        }
        if(config.getTotalRoom() == null){
            return "";
        }
        return config.getTotalRoom().getGameTotalRoomId();
    }

    public static boolean isDeleteApkEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("delete_apk_key", false);
    }

    /**
     * Copies service settings into ConfigPrefs at most once. The "settingVersion" flag is checked
     * and then set, so after the first call with a usable Config, later calls change nothing while
     * that flag stays true. A null Config or a missing service section leaves the flag untouched.
     */
    public static void applyServiceConfig(Config info) {
        if (info != null && info.getServiceConfig() != null && !ConfigPrefs.getBoolean("settingVersion", false)) {
            Config.ServiceConfig serviceConfig = info.getServiceConfig();
            ConfigPrefs.putBoolean("settingVersion", true);
            // When EmotionTextUtils.isHuaweiDevice passes, serverType is fixed at 1 regardless of
            // the Config; otherwise the Config's googleServiceType is used.
            ConfigPrefs.putInt("serverType", EmotionTextUtils.isHuaweiDevice() ? 1 : serviceConfig.googleServiceType);
            ConfigPrefs.putBoolean("notifyMessage", serviceConfig.notifyMessage);
            ConfigPrefs.putBoolean("showCompatible", serviceConfig.showCompatible);
            ConfigPrefs.putBoolean("reinforceCompatible", serviceConfig.reinforceCompatible);
        }
    }


    /**
     * Downloads each task's icon in turn as "<id>.png" through downloadShareIcon. Icons already
     * cached are skipped, and a failed download returns null, which is ignored. Each uncached
     * entry blocks on the network.
     */
    public static void cacheTaskShareIcons(List<Config.TaskShareConfigBean> taskShareConfig) {
        for (Config.TaskShareConfigBean task : taskShareConfig) {
            downloadShareIcon(task.getPicUrl(), task.getId() + ".png");
        }
    }

    public static void saveAlreadyEntryGroups(Set<String> groups) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putStringSet("alreadyEntryGroups", groups).apply();
    }

    public static void setDownloadWifiOnly(boolean downloadWifiOnly) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putBoolean("download_wifi_only", downloadWifiOnly).commit();
    }

    /**
     * Defaults to true, so Wi-Fi-only downloading is on until it is explicitly set to false.
     */
    public static boolean isDownloadWifiOnly() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("download_wifi_only", true);
    }

    /**
     * Only one ignored version is remembered, each set replacing the last. With nothing stored,
     * the comparison is against 0, so only version 0 matches.
     */
    public static boolean isIgnoredClientUpgradeVersion(int version) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getInt("ignored_client_upgrade_version", 0) == version;
    }

    public static void saveUpgradeGameIdWithIgnore(String id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("upgradeGameIdWithIgnore", id).apply();
    }

    public static String getUpgradeGameIdWithIgnore() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getString("upgradeGameIdWithIgnore", "");
    }

    public static void setSystemFloatWindow(boolean floatWindow) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putBoolean("system_float_window", floatWindow).commit();
    }

    public static boolean isSystemFloatWindow() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("system_float_window", false);
    }

    public static void saveTaskTipsData(String json) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("TaskTipsData", json).apply();
    }

    public static void setFlipHideFloatWindowPermission(boolean state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putBoolean("flip_hide_float_window_permission", state).commit();
    }


    public static boolean isFlipHideFloatWindowPermission() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("flip_hide_float_window_permission", false);
    }

    public static String getGpuRenderer() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getString("gpu_renderer", "");
    }

    public static void setGpuRenderer(String renderer) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putString("gpu_renderer", renderer).commit();
    }

    /**
     * Writes only when the name is new, so repeated adds cost no disk write; null or empty names
     * are ignored.
     */
    public static void addLauncherPkgName(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // copy: the set returned by SharedPreferences must not be modified in place
            Set<String> result = new HashSet<>(getLauncherPkgNames());
            if (!result.contains(pkgName)) {
                result.add(pkgName);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
                preferences.edit()
                        .putStringSet("saveLauncherPkgNames", result)
                        .apply();
            }
        }
    }

    public static void setGuideUserToLogin(boolean flag) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putBoolean("guideUserToLogin", flag).commit();
    }

    public static void setNoPicture(boolean flag) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit().putBoolean("xG_no_picture", flag).commit();
    }

    public static boolean isNoPicture() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("xG_no_picture", false);
    }

    /**
     * The key is the uid when logged in, else "unlogin", followed by the yyyy-MM-dd string from
     * getTodayDate; uid 42 gives "42" plus the date. Each user and each day therefore gets a
     * separate flag, which reads true until that exact key is stored as false.
     */
    public static boolean isFirstShowToday() {
        boolean defaultValue = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean((AccountModule.getInstance().isLogined() ? String.valueOf(AccountModule.getInstance().getUid()) : "unlogin") + getTodayDate(), defaultValue);
    }

    public static void setMembersSort(boolean sort) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putBoolean("membersSort", sort)
                .apply();
    }

    public static boolean isMembersSort() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("membersSort", false);
    }

    /**
     * No method in this class resets this flag to false once it is set.
     */
    public static void markReferredGameDownloaded() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putBoolean("referred_game_downloaded", true)
                .apply();
    }

    public static boolean isReferredGameDownloaded() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("referred_game_downloaded", false);
    }

    /**
     * Defaults to true; disableTaskGuide is the only method here that changes it, and only to
     * false.
     */
    public static boolean canShowTaskGuide() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getBoolean("canShowTaskGuide", true);
    }

    public static void disableTaskGuide() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putBoolean("canShowTaskGuide", false)
                .apply();
    }

    /**
     * Returns a new empty set when nothing is stored; otherwise returns the set SharedPreferences
     * holds, which is why addLauncherPkgName copies it before changing it.
     */
    public static Set<String> getLauncherPkgNames() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getStringSet("saveLauncherPkgNames", new HashSet<>());
    }

    /**
     * Returns a new empty set when nothing is stored.
     */
    public static Set<String> getAlreadyEntryGroups() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        return preferences.getStringSet("alreadyEntryGroups", new HashSet<>());
    }

    /**
     * With nothing saved, UtilJsonParse receives an empty string; the result is whatever it makes
     * of that.
     */
    public static TaskTipsBean getTaskTipsData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        String data = preferences.getString("TaskTipsData", "");
        return UtilJsonParse.jsonStringToBean(data, TaskTipsBean.class);
    }

    /**
     * The whole gift response is kept as one Gson JSON string. getGiftList, getFreeGiftConf and
     * getFreeGiftTime each re-read and parse it independently.
     */
    public static void saveGiftInfo(GiftInfoResponse responseBody) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putString("giftInfoConfig",new Gson().toJson(responseBody))
                .apply();
    }
    /**
     * Returns an empty list when nothing is stored or when parsing throws; the exception is
     * printed and swallowed.
     */
    public static List<GiftInfo> getGiftList(){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
            String configStr = preferences.getString("giftInfoConfig","");
            if(TextUtils.isEmpty(configStr)){
                return new ArrayList<>();
            }
            return new Gson().fromJson(configStr,GiftInfoResponse.class).getGiftInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when nothing is stored. Unlike getGiftList, this method has no catch, so
     * malformed stored JSON makes Gson throw to the caller.
     */
    public static FreeGift getFreeGiftConf(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        String configStr = preferences.getString("giftInfoConfig","");
        if(TextUtils.isEmpty(configStr)){
            return null;
        }
        return new Gson().fromJson(configStr,GiftInfoResponse.class).getFreeGiftConf();
    }

    /**
     * Reads the top-level "freeGiftTime" field with org.json instead of Gson. An empty store, a
     * missing field or a non-numeric value each throw inside the try, and the method returns 0.
     */
    public static int getFreeGiftTime(){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
            String configStr = preferences.getString("giftInfoConfig","");
            JSONObject jsonObject = new JSONObject(configStr);
            return jsonObject.getInt("freeGiftTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Re-serializes the parsed gift list rather than returning the stored string; returns null if
     * the conversion throws.
     */
    public static String getGiftListJson(){
        try {
            return UtilJsonParse.objToJsonString(getGiftList());
        } catch (Exception e) {}
        return null;
    }

    /**
     * Indexes the task reward entries by id, so when two entries share an id the later one wins.
     * Returns an empty map when the Config, its task share section or its reward list is missing.
     */
    public static Map<String, Config.TaskShareConfigBean> getTaskShareConfigMap() {
        Map<String, Config.TaskShareConfigBean> map = new HashMap<>();
        Config config = getConfig();
        if (config != null
                && config.getTaskShareConfig() != null
                && config.getTaskShareConfig().getTaskRewardConfig() != null) {
            for (Config.TaskShareConfigBean TaskShareConfigBean : config.getTaskShareConfig().getTaskRewardConfig()) {
                map.put(TaskShareConfigBean.getId(), TaskShareConfigBean);
            }
        }
        return map;
    }

    /**
     * Returns a default-constructed RqCodeConfig when no config is stored or it has no task share
     * section.
     */
    public static Config.RqCodeConfig getRqCodeConfig() {
        Config config = getConfig();
        if (config == null || config.getTaskShareConfig() == null) {
            return new Config.RqCodeConfig();
        }
        return config.getTaskShareConfig().getRqCodeConfig();
    }


    public static TagConfigResponse getDynamicTags(){
        Config config = getConfig();
        if(config == null){
            return null;
        }
        return config.getDynamicTags();
    }
}

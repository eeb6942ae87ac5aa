package com.ixtatec.assistant;

import com.liulishuo.okdownload.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App data carried on an okdownload task through DownloadTask.addTag/getTag: the resource type
 * (1 game, 2 mod, 4369 web file, 8738 app), a display title and the JSON extras built by
 * DownloadTaskUtils.
 */
public class DownloadTaskTags {
    private static final int KEY_RES_TYPE = 0x44540001;
    private static final int KEY_TITLE = 0x44540002;
    private static final int KEY_EXTRAS = 0x44540003;

    public static void setResType(DownloadTask task, int resType) {
        task.addTag(KEY_RES_TYPE, resType);
    }

    /**
     * 0 when no type was set.
     */
    public static int getResType(DownloadTask task) {
        Object type = task.getTag(KEY_RES_TYPE);
        return type instanceof Integer ? (Integer) type : 0;
    }

    public static void setTitle(DownloadTask task, String title) {
        if (title == null) {
            task.removeTag(KEY_TITLE);
        } else {
            task.addTag(KEY_TITLE, title);
        }
    }

    public static String getTitle(DownloadTask task) {
        Object title = task.getTag(KEY_TITLE);
        return title instanceof String ? (String) title : null;
    }

    /**
     * Adds one key to the task's JSON extras.
     */
    public static synchronized void putExtra(DownloadTask task, String key, Object value) {
        JSONObject extras = (JSONObject) task.getTag(KEY_EXTRAS);
        if (extras == null) {
            extras = new JSONObject();
            task.addTag(KEY_EXTRAS, extras);
        }
        try {
            extras.put(key, value);
        } catch (JSONException ignore) {
            // a null key or a non-finite number is left out
        }
    }

    /**
     * The extras as a JSON object string, or null when none were set.
     */
    public static synchronized String getExtras(DownloadTask task) {
        Object extras = task.getTag(KEY_EXTRAS);
        return extras == null ? null : extras.toString();
    }
}

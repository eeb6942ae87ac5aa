/*
 * Creates okdownload tasks and legacy DownloadTaskInfo records, and works out where downloads are
 * saved and what they are called. The save folder depends on the resource type, and the file name
 * is taken from the URL when none is given. The resource type, title and each top-level key of a
 * JSON extras string are attached to the task through DownloadTaskTags.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.download.task.DownloadTaskInfo;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.GlobalApp;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class DownloadUtils {

    /**
     * 创建下载task,文件名从下载链接中取
     *
     * @param url        下载链接
     * @param resType    资源类型
     * @param tag        用户任意携带的标签
     * @param jsonExtras 存放json格式的附加信息
     */
    public static DownloadTask createTask(String url, int resType, String tag, String jsonExtras) {
        // A null filename makes createTaskWithExtras take the name from the URL.
        return createTaskWithExtras(url, resType, null, tag, jsonExtras);
    }

    /**
     * @param url        下载链接
     * @param resType    资源类型
     * @param filename   文件名
     * @param tag        用户任意携带的标签
     * @param jsonExtras 存放json格式的附加信息
     */
    public static DownloadTask createTaskWithExtras(String url, int resType, String filename, String tag, String jsonExtras) {
        // A 1500 ms minimum progress interval throttles callbacks. With passIfAlreadyCompleted
        // false a finished file is downloaded again, not skipped. Callbacks are delivered on the
        // UI thread.
        DownloadTask task = new DownloadTask.Builder(url, getDownloadDir(resType).getAbsolutePath(), TextUtils.isEmpty(filename) ? fileNameFromUrl(url) : filename)
                .setMinIntervalMillisCallbackProcess(1500)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .build();
        DownloadTaskTags.setResType(task, resType);
        DownloadTaskTags.setTitle(task, tag);
        // Each top-level key of the extras object is copied onto the task. If the JSON is invalid,
        // the exception is swallowed and the task is still returned, carrying only its type and
        // title.
        if (!TextUtils.isEmpty(jsonExtras)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtras);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    DownloadTaskTags.putExtra(task, k, jsonObject.get(k));
                }
            } catch (final Exception ignore) {
            }
        }
        return task;
    }

    /**
     * Record for the legacy downloader (com.download.DownloadManager).
     */
    public static DownloadTaskInfo createTaskInfo(String downloadId, int type, String title, String url, String filePath, String extra) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setDownloadId(downloadId);
        info.setType(type);
        info.setTitle(title);
        info.setUrl(url);
        info.setFilePath(filePath);
        info.setExtra(extra);
        return info;
    }

    public static File getDownloadDir(int resType) {
        // Known types get their own subfolder: 2 goes to Mods, 4369 to Webs, 1 to Games and 8738
        // to Apps. Any other value uses the Downloads folder itself.
        if (2 == resType) {
            return new File(getExternalDownloadDir(GlobalApp.CONTEXT), "Mods");
        } else if (4369 == resType) {
            return new File(getExternalDownloadDir(GlobalApp.CONTEXT), "Webs");
        } else if (1 == resType) {
            return new File(getExternalDownloadDir(GlobalApp.CONTEXT), "Games");
        } else if (8738 == resType) {
            return new File(getExternalDownloadDir(GlobalApp.CONTEXT), "Apps");
        } else {
            return getExternalDownloadDir(GlobalApp.CONTEXT);
        }
    }

    public static File getExternalDownloadDir(Context context) {
        // The folder is built from the external storage root plus the app's package name, for
        // example Android/data/<package>/files/Downloads under that root.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files/Downloads");
    }

    public static String fileNameFromUrl(String url) {
        String fileName;
        // An empty or null URL gets a random UUID as its name.
        if (TextUtils.isEmpty(url)) {
            fileName = UUID.randomUUID().toString();
        } else {
            try {
                url = URLDecoder.decode(url);
                fileName = url.substring(url.lastIndexOf('/') + 1);
                fileName = URLDecoder.decode(fileName);
                fileName = URLEncoder.encode(fileName);
            } catch (final Exception e1) {
                // A malformed escape such as %zz makes decoding throw, so the name falls back to
                // the hash code of the URL string.
                fileName = String.valueOf(url.hashCode());
            }
        }
        return fileName;
    }


}

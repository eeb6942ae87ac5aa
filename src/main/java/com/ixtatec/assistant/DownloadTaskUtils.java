/*
 * Builds the JSON extras strings for mod and game downloads and wraps two download back ends.
 * deleteDownloadFile clears okdownload's breakpoint data and the app's DownloadDao row for a task.
 * startDownload fills a DownloadTaskInfo for the com.download DownloadManager and queues it, first
 * cancelling any task with the same id.
 */
package com.ixtatec.assistant;

import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

public class DownloadTaskUtils {

    /**
     * The three arguments become the modId, modName and gamePkgName keys of the returned JSON.
     */
    public static String buildModJson(String modId, String modName, String gamePkgName) {
        return new JsonModel.ModInfo(modId, modName, gamePkgName).toJson();
    }


    public static String buildGameJson(String gamePkgName, String gameId, String iconUrl, int vercode, boolean isAlertError) {
        // Forwards with isNeedQuickInstall set to 1 and isBlockError set to false.
        return buildGameJsonFull(gamePkgName, gameId, iconUrl, vercode, isAlertError, 1, false);
    }

    public static String buildGameJsonFull(String gamePkgName, String gameId, String iconUrl, int vercode, boolean isAlertError, int isNeedQuickInstall, boolean isBlockError) {
        // The JSON holds the package name, game id, icon, version code and isBlockError, which is
        // written under the key isNotification.
        return new JsonModel.GameInfo2(gamePkgName, gameId, iconUrl, vercode, isBlockError).toJson();
    }


    /**
     * 删除下载记录和文件
     */
    public static void deleteDownloadFile(DownloadTask task) {
        // This id keys both the breakpoint store entry and the DownloadDao row that are removed
        // below.
        int id = OkDownload.with().breakpointStore().findOrCreateId(task);
        // The breakpoint file and info are removed when StatusUtil returns info for the task (a
        // finished task has none left); the app's own record of the task is removed either way.
        BreakpointInfo info = StatusUtil.getCurrentInfo(task);
        if (info != null) {
            File temp = info.getFile();
            temp.delete();
            OkDownload.with().breakpointStore().remove(id);
        }
        DownloadDao.deleteOkTask(OkDownload.with().context(), id);
    }

    /**
     * add download Task
     */
    public static void startDownload(String downloadId, String url, String filename, String savePath, int resType, boolean checkFileExist, boolean authWifi, DownloadTaskListener mDownloadListener) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        // Cancelling any task with this id first means re-adding the same id replaces the earlier
        // run rather than running beside it.
        DownloadManager.getInstance().cancelTask(downloadId);

        taskInfo.setDownloadId(downloadId);
        taskInfo.setUrl(url);
        taskInfo.setNotifition(checkFileExist);
        taskInfo.setTitle(filename);
        taskInfo.setFilePath(savePath);
        taskInfo.setType(resType);
        taskInfo.setPassOnlyWifi(authWifi);
        // The listener is added before the task, so it is in place when the task is queued.
        DownloadManager.getInstance().addGlobalListener(mDownloadListener);
        DownloadManager.getInstance().addTask(taskInfo);
    }
}

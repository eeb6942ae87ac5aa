package com.ixtatec.assistant;

import java.io.File;

/**
 * Stored description of an okdownload task started by the app (see DownloadDao.saveOkTask), so
 * the task can be listed and rebuilt after a restart. Progress and status stay in okdownload
 * (BreakpointInfo, StatusUtil).
 */
public class OkTaskRecord {
    public int taskId;
    public String url;
    public String parentPath;
    public String filename;
    public int resType;
    public String title;
    public String extra;
    public long createTime;

    public File getFile() {
        if (parentPath == null || filename == null) {
            return null;
        }
        return new File(parentPath, filename);
    }

    /**
     * A new task for the same url, type, file name, title and extras.
     */
    public com.liulishuo.okdownload.DownloadTask toTask() {
        return DownloadUtils.createTaskWithExtras(url, resType, filename, title, extra);
    }
}

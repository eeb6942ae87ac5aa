package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

/**
 * What the download list shows of one okdownload task: the app's record of it (url, file, type,
 * title and JSON extras, see DownloadTaskTags / OkTaskRecord) with the progress okdownload keeps
 * in its BreakpointInfo. A finished task has no BreakpointInfo left; its sizes are the file's.
 */
public class DownloadFileInfo {
    private final String url;
    private final File file;
    private final int downloadType;
    private final String title;
    private final String extra;
    @Nullable
    private final BreakpointInfo info;

    public DownloadFileInfo(@NonNull DownloadTask task) {
        this.url = task.getUrl();
        this.file = task.getFile();
        this.downloadType = DownloadTaskTags.getResType(task);
        this.title = DownloadTaskTags.getTitle(task);
        this.extra = DownloadTaskTags.getExtras(task);
        this.info = task.getInfo();
    }

    public DownloadFileInfo(@NonNull OkTaskRecord record, @Nullable BreakpointInfo info) {
        this.url = record.url;
        this.file = record.getFile();
        this.downloadType = record.resType;
        this.title = record.title;
        this.extra = record.extra;
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return file == null ? null : file.getName();
    }

    public String getFileName() {
        return getFilename();
    }

    /**
     * The resource type: 1 game, 2 mod, 4369 web file, 8738 app.
     */
    public int getDownloadType() {
        return downloadType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The JSON extras the task was created with, or null.
     */
    public String getExtra() {
        return extra;
    }

    public long getTotalSize() {
        if (info != null) {
            return info.getTotalLength();
        }
        return file != null && file.exists() ? file.length() : 0;
    }

    public long getCurrOffsetSize() {
        if (info != null) {
            return info.getTotalOffset();
        }
        return file != null && file.exists() ? file.length() : 0;
    }
}

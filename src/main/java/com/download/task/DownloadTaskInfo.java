package com.download.task;

/**
 * One legacy download record, as stored by DownloadDao. Status codes: 1 queued, 2 started,
 * 3 downloading, 4 paused, 5 complete, 6 cancelled, 7 failed.
 */
public class DownloadTaskInfo {
    private long id;
    private String downloadId;
    private int type;
    private String title;
    private String url;
    private String filePath;
    private String extra;
    private long size = -1;
    private long downloadSize;
    private int status = 1;
    private boolean notifition;
    private boolean passOnlyWifi;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNotifition() {
        return notifition;
    }

    public void setNotifition(boolean notifition) {
        this.notifition = notifition;
    }

    public boolean isPassOnlyWifi() {
        return passOnlyWifi;
    }

    public void setPassOnlyWifi(boolean passOnlyWifi) {
        this.passOnlyWifi = passOnlyWifi;
    }
}

/*
 * Snapshot of one download, copied from a DownloadFileInfo together with a status and an extra
 * JSON string. The constructor parses the extra into one typed model chosen by download type. The
 * remaining fields are plain mutable values for progress, timing and a speed string that callers
 * set.
 */
package com.melvabex.downmanager.bean.down;

import android.text.TextUtils;

import com.ixtatec.assistant.DownloadFileInfo;
import com.ixtatec.assistant.JsonModel;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -383120153067837948L;

    /**
     * 下载类型
     */
    private int downloadType;
    /**
     * 下载地址
     */
    private String url;
    /**
     * 下载文件的总大小
     */
    private long totalSize;

    /**
     * 当前进度
     */
    private long currOffsetSize;

    private String title;

    private String fileName;

    private String filePath;

    /**
     * Raw extra JSON. The typed models below are parsed from it only once, in the constructor.
     */
    private String extra;
    /**
     * 文件的状态
     */
    private int status;

    /**
     * 上一秒的偏移量，下载速度
     */
    private long preOffset;
    /**
     * Paired with preOffset as the previous sample; this class stores both values but computes
     * nothing from them.
     */
    private long preTime;
    /**
     * Speed kept as an already formatted string.
     */
    private String speed;

    /**
     * The constructor sets at most one of the three typed extras, chosen by download type; the
     * other two stay null.
     */
    private JsonModel.GameInfo2 gameExtra;

    private JsonModel.ModInfo modExtra;

    private JsonModel.PlainModel webExtra;

    public DownloadInfo(String extra, DownloadFileInfo fileInfo, int status) {
        this.downloadType = fileInfo.getDownloadType();
        this.url = fileInfo.getUrl();
        this.totalSize = fileInfo.getTotalSize();
        this.currOffsetSize = fileInfo.getCurrOffsetSize();
        this.title = fileInfo.getTitle();
        this.fileName = fileInfo.getFileName();
        // With no file, filePath stays null.
        if (fileInfo.getFile() != null) {
            this.filePath = fileInfo.getFile().getAbsolutePath();
        }
        this.status = status;
        this.extra = extra;

        // A null or empty extra leaves all three typed extras null.
        if(!TextUtils.isEmpty(extra)){
            // For example, type 2 with a non-empty extra sets modExtra only, and a type such as 3
            // matches no case and sets none.
            switch (fileInfo.getDownloadType()) {
                case 1:
                    this.gameExtra = JsonModel.parseBean(extra, JsonModel.GameInfo2.class);
                    break;
                case 2:
                    this.modExtra = JsonModel.parseBean(extra, JsonModel.ModInfo.class);
                    break;
                // Type 4369 is parsed as a PlainModel.
                case 4369:
                    this.webExtra = JsonModel.parseBean(extra, JsonModel.PlainModel.class);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @return the totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * @return the currOffsetSize
     */
    public long getCurrOffsetSize() {
        return currOffsetSize;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param totalSize the totalSize to set
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @param currOffsetSize the currOffsetSize to set
     */
    public void setCurrOffsetSize(long currOffsetSize) {
        this.currOffsetSize = currOffsetSize;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    /**
     * Does not re-parse, so the typed extras keep the values parsed from the constructor's extra.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getPreOffset() {
        return preOffset;
    }

    public void setPreOffset(long preOffset) {
        this.preOffset = preOffset;
    }

    public long getPreTime() {
        return preTime;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * Changing the type does not re-parse the extra or clear the typed model chosen for the old
     * type.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public JsonModel.GameInfo2 getGameExtra() {
        return gameExtra;
    }

    public void setGameExtra(JsonModel.GameInfo2 gameExtra) {
        this.gameExtra = gameExtra;
    }

    public JsonModel.ModInfo getModExtra() {
        return modExtra;
    }

    public void setModExtra(JsonModel.ModInfo modExtra) {
        this.modExtra = modExtra;
    }

    public JsonModel.PlainModel getWebExtra() {
        return webExtra;
    }

    public void setWebExtra(JsonModel.PlainModel webExtra) {
        this.webExtra = webExtra;
    }


}

package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

/**
 * The basic-info card of the detail page: description, type, versions, developer, size and update time.
 */
public class BasicInfo implements SortPositionProvider {

    public String desc;
    public String type;
    public String version;
    public String minVersion;
    public String contractor;
    public long size;
    public String updateTime;
    public String testHtml;
    public String note;

    public BasicInfo(String desc, String type, String version, String minVersion, String contractor, long size, String updateTime, String testHtml, String note) {
        this.desc = desc;
        this.type = type;
        this.version = version;
        this.minVersion = minVersion;
        this.contractor = contractor;
        this.size = size;
        this.updateTime = updateTime;
        this.testHtml = testHtml;
        this.note = note;
    }

    @Override
    public int getSoretPosition() {
        return 70;
    }
}

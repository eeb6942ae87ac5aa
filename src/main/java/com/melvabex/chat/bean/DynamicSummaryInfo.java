package com.melvabex.chat.bean;

/**
 * One post of a channel shown in the chat banner.
 */
public class DynamicSummaryInfo {
    private String title;
    public int dynamicId;

    public String getTitle() {
        return title;
    }
    public int getDynamicId() {
        return dynamicId;
    }
}

package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * One download address of a game.
 */
public class DownloadLink implements Serializable {

    private String url;
    private String bdCloudUrl;

    public String getUrl() {
        return url;
    }

    public String getBdCloudUrl() {
        return bdCloudUrl;
    }
}

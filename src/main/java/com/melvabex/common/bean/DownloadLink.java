package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * One download address of a game.
 */
public class DownloadLink implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}

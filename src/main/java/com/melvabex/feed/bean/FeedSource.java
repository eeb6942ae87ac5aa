package com.melvabex.feed.bean;

import java.io.Serializable;

/**
 * A script plugin attached to a post, as described by the plugin's own plugin.json.
 */
public class FeedSource implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String desc;
    public String version;
    public String gamePkgName;
}

package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The mods of one game, passed as JSON from the home grid to the mod selection page.
 */
public class CommonModFeedsBean implements Serializable {
    private List<CommonModFeedInfo> commonModFeedInfoLists;

    public List<CommonModFeedInfo> getCommonModFeedInfoLists() {
        return commonModFeedInfoLists;
    }

    public void setCommonModFeedInfoLists(List<CommonModFeedInfo> commonModFeedInfoLists) {
        this.commonModFeedInfoLists = commonModFeedInfoLists;
    }
}

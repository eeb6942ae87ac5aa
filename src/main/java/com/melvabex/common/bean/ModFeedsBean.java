package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Reply of getRoomEssenceModDynamics: the mods recommended for the user's games.
 */
public class ModFeedsBean extends Data {
    private List<CommonModFeedInfo> modInfo;

    public List<CommonModFeedInfo> getModInfo() {
        return modInfo;
    }

    public void setModInfo(List<CommonModFeedInfo> modInfo) {
        this.modInfo = modInfo;
    }
}

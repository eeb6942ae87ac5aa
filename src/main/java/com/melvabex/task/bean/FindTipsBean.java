package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Reply of the ad click / ad cancel reports: whether the finding tips changed.
 */
public class FindTipsBean extends Data {

    private boolean hasUpdate;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}

package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Reply of unlocking mods: how many mods may still be unlocked.
 */
public class UnlockModBean extends Data {

    private int surplusModCount;

    public int getSurplusModCount() {
        return surplusModCount;
    }

    public void setSurplusModCount(int surplusModCount) {
        this.surplusModCount = surplusModCount;
    }
}

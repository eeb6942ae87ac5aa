package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

public class FollowIsBean extends Data {
    private boolean mutualFocused;

    public boolean isMutualFocused() {
        return mutualFocused;
    }

    public void setMutualFocused(boolean mutualFocused) {
        this.mutualFocused = mutualFocused;
    }
}

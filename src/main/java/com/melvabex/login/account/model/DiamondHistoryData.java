package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Answer of forumChatDiamondGetUserHistory.
 */
public class DiamondHistoryData extends Data {

    private List<DiamondHistory> diamondHistory;

    public List<DiamondHistory> getDiamondHistory() {
        return diamondHistory;
    }

    public void setDiamondHistory(List<DiamondHistory> diamondHistory) {
        this.diamondHistory = diamondHistory;
    }
}

package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;

/**
 * A big-V user's ranking of donors and the current user's place (forumChatSortGetUserSort).
 */
public class UserSortInfo extends Data {
    private CurrentSortBean currentSort;

    public CurrentSortBean getCurrentSort() {
        return currentSort;
    }
    public static class CurrentSortBean implements Serializable {
        private String textStart;
        private String textEnd;
        private boolean isNeedDonateScore;
        private int busyStatus;

        public String getTextStart() {
            return textStart;
        }
        public String getTextEnd() {
            return textEnd;
        }
        public boolean isIsNeedDonateScore() {
            return isNeedDonateScore;
        }
        public int getBusyStatus() {
            return busyStatus;
        }
    }
}

/*
 * Holds one ranking response: a list of Rank entries, a dice count, a reward dialog, the number of
 * rewarded users and a URL string for loading more entries. The outer class extends Data, and the
 * nested Rank is Serializable. Every accessor copies the value straight in or out with no checks.
 * Until set, the list and object fields stay null and the ints stay zero.
 */
package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class AwardRankingBean extends Data {
    /**
     * These fields have package-private access, so any class in com.melvabex.common.bean can read
     * or change them directly without going through the setters.
     */
    int diceCount;
    List<Rank> records;
    ScoreReward.RewardDialog rewardDialog;
    int rewardUserCount;
    String loadMoreUrl;

    /**
     * One ranking row. Its fields are private, so they change only through the setters below or
     * the constructor.
     */
    public static class Rank implements Serializable {
        private int uid;
        private String remark;
        private String avarta; // 头像
        private String nicKName; // 昵称
        private String userTitle; // 头衔
        private int score;

        /**
         * This is the only constructor, and it fills just avatar, score and remark. Until their
         * setters run, uid stays 0 and nickname and title stay null.
         */
        public Rank(String avarta, int score, String remark) {
            this.avarta = avarta;
            this.score = score;
            this.remark = remark;
        }

        public String getAvarta() {
            return avarta;
        }

        public String getNicKName() {
            return nicKName;
        }

        public String getRemark() {
            return remark;
        }

        public int getScore() {
            return score;
        }

        public int getUid() {
            return uid;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public void setAvarta(String avarta) {
            this.avarta = avarta;
        }

        public void setNicKName(String nicKName) {
            this.nicKName = nicKName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }
    }

    public int getDiceCount() {
        return diceCount;
    }

    public String getLoadMoreUrl() {
        return loadMoreUrl;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by this
     * bean too.
     */
    public List<Rank> getRecords() {
        return records;
    }

    public ScoreReward.RewardDialog getRewardDialog() {
        return rewardDialog;
    }

    public int getRewardUserCount() {
        return rewardUserCount;
    }

    public void setDiceCount(int diceCount) {
        this.diceCount = diceCount;
    }

    public void setLoadMoreUrl(String loadMoreUrl) {
        this.loadMoreUrl = loadMoreUrl;
    }

    public void setRecords(List<Rank> records) {
        this.records = records;
    }

    public void setRewardDialog(ScoreReward.RewardDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    public void setRewardUserCount(int rewardUserCount) {
        this.rewardUserCount = rewardUserCount;
    }
}

package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class CelebrateRewardsBean extends Data {
    private List<RewardsBean> rewards;

    public List<RewardsBean> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardsBean> rewards) {
        this.rewards = rewards;
    }

    public static class RewardsBean implements Serializable {
        private int rewardType;
        private String desc;
        private String picUrl;

        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}

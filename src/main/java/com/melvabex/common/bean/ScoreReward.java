package com.melvabex.common.bean;

import java.io.Serializable;

public class ScoreReward implements Serializable {

    /**
     * AwardRankingBean's rewardDialog. No caller reads a member of it yet.
     */
    public static class RewardDialog implements Serializable {
    }
}

package com.melvabex.task.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melvabex.common.bean.CelebrateRewardsBean;

import java.util.ArrayList;

/**
 * The reward celebration after claiming a task reward: the finish screen's box with the claimed
 * rewards, opened from the task list.
 */
public class CelebrateRewardActivity extends TaskFinishActivity {

    public static void startActivity(Fragment fragment, CelebrateRewardsBean rewardsBean) {
        ArrayList<CelebrateRewardsBean.RewardsBean> rewards = new ArrayList<>();
        if (rewardsBean != null && rewardsBean.getRewards() != null) {
            rewards.addAll(rewardsBean.getRewards());
        }
        Intent intent = new Intent(fragment.getActivity(), CelebrateRewardActivity.class);
        intent.putExtra("celebrateRewardsData", rewards);
        fragment.startActivity(intent);
    }
}

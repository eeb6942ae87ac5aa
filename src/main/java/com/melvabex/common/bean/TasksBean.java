/*
 * Serializable description of one task: its name, id, status, reward and progress text, a reward
 * picture URL and a list of reward resources. All accessors pass values through with no checks.
 */
package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

public class TasksBean implements Serializable {
    private String name; //任务名称
    private String rewardDesc; //任务结果描述
    private String rewardPicUrl; //奖励图片
    private String scheduleDesc; //任务进度描述
    private int taskId; //任务Id
    /**
     * taskStatus is a raw int, and no constants or checks are defined here. Callers decide what
     * each value means, and 0 is the default until it is set.
     */
    private int taskStatus; //任务状态

    /**
     * Returned as stored, so it is null until setRewards runs, and changes a caller makes to it
     * show up in this bean.
     */
    private List<CelebrateRewardsBean.RewardsBean> rewards; //任务的奖励资源

    public String getName() {
        return name;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public String getRewardPicUrl() {
        return rewardPicUrl;
    }

    public List<CelebrateRewardsBean.RewardsBean> getRewards() {
        return rewards;
    }

    public String getScheduleDesc() {
        return scheduleDesc;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public void setRewardPicUrl(String rewardPicUrl) {
        this.rewardPicUrl = rewardPicUrl;
    }

    public void setRewards(List<CelebrateRewardsBean.RewardsBean> rewards) {
        this.rewards = rewards;
    }

    public void setScheduleDesc(String scheduleDesc) {
        this.scheduleDesc = scheduleDesc;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}

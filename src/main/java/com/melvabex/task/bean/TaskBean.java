/*
 * Models a task-list payload as a tree of nested beans. The top level extends Data and holds a
 * count plus a list of task groups. Each group, a TaskAchievesBean, holds its own status and
 * display fields, a list of individual tasks and one ActionDataBean, and each task holds progress
 * flags plus a list of rewards. Every accessor reads or writes one field with no checks or copies,
 * so lists passed to a setter stay shared with the caller.
 */
package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class TaskBean extends Data {
    /**
     * Stored independently of taskAchieves; nothing here derives it from, or checks it against,
     * the group list or any group's ableReceiveModCount.
     */
    private int modCount;
    private List<TaskAchievesBean> taskAchieves;

    public int getModCount() {
        return modCount;
    }

    public void setModCount(int modCount) {
        this.modCount = modCount;
    }

    /**
     * Returns the stored list reference, or null if it was never set. Callers iterating the groups
     * need to handle the null case.
     */
    public List<TaskAchievesBean> getTaskAchieves() {
        return taskAchieves;
    }

    public void setTaskAchieves(List<TaskAchievesBean> taskAchieves) {
        this.taskAchieves = taskAchieves;
    }

    /**
     * Static and Serializable, so a single group can be serialized or passed around without the
     * enclosing TaskBean.
     */
    public static class TaskAchievesBean implements Serializable{
        private int taskTypeId;
        private int status;
        private String desc;
        private String actionDesc;
        private int showType;
        /**
         * Null until setTasks is called. An empty list and a null list are distinct states, and no
         * step here normalizes one into the other.
         */
        private List<TasksBean> tasks;
        private ActionDataBean actionData;
        /*是否更多任务*/
        private boolean isMoreTask;
        private String tips;
        private int ableReceiveModCount;
        private int actionType;
        /**
         * Kept as a bare int with no unit conversion and no lower bound, so zero and negative
         * values are stored as given.
         */
        private int countDownTime;

        public int getAbleReceiveModCount() {
            return ableReceiveModCount;
        }

        public void setAbleReceiveModCount(int ableReceiveModCount) {
            this.ableReceiveModCount = ableReceiveModCount;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public int getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        /**
         * These three fields are declared after their accessors. Declaration order has no effect
         * on how Java initializes or serializes them.
         */
        private String pkgName;
        private String name;
        private String requestUrl;

        public boolean isMoreTask() {
            return isMoreTask;
        }

        /**
         * The setter is named setMoreTask while the field is isMoreTask, so the stored field must
         * be assigned without a this. prefix and the accessor pair drops the leading is.
         */
        public void setMoreTask(boolean moreTask) {
            isMoreTask = moreTask;
        }

        public int getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(int taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getActionDesc() {
            return actionDesc;
        }

        public void setActionDesc(String actionDesc) {
            this.actionDesc = actionDesc;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public List<TasksBean> getTasks() {
            return tasks;
        }

        public void setTasks(List<TasksBean> tasks) {
            this.tasks = tasks;
        }

        public ActionDataBean getActionData() {
            return actionData;
        }

        public void setActionData(ActionDataBean actionData) {
            this.actionData = actionData;
        }

        /**
         * Represents one task inside a group. Its progress is described by four separate boolean
         * flags plus a free-text schedule string.
         */
        public static class TasksBean implements Serializable{
            private int taskId;
            private String desc;
            private boolean isInTimeRange;
            private boolean isDoing;
            /**
             * isInTimeRange, isDoing, isDone and isReceived are each set on their own. No method
             * keeps them consistent, so a task can hold, for example, isDone false and isReceived
             * true at the same time.
             */
            private boolean isDone;
            private boolean isReceived;
            /**
             * Kept as text rather than a number, so any progress display shows it exactly as
             * supplied and no arithmetic is done on it.
             */
            private String currentSchedule;
            private String taskStatusDesc;

            public boolean isShowPopwindow() {
                return showPopwindow;
            }

            public void setShowPopwindow(boolean showPopwindow) {
                this.showPopwindow = showPopwindow;
            }

            /**
             * This task-level flag is separate from each reward's isShowPopWindow. Setting one
             * leaves the others unchanged.
             */
            private boolean showPopwindow;
            private String rewardDesc;
            private List<RewardsBean> rewards;

            public List<RewardsBean> getRewards() {
                return rewards;
            }

            public void setRewards(List<RewardsBean> rewards) {
                this.rewards = rewards;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public boolean isInTimeRange() {
                return isInTimeRange;
            }

            public void setInTimeRange(boolean inTimeRange) {
                isInTimeRange = inTimeRange;
            }

            public boolean isDoing() {
                return isDoing;
            }

            public void setDoing(boolean doing) {
                isDoing = doing;
            }

            public boolean isIsDone() {
                return isDone;
            }

            public void setIsDone(boolean isDone) {
                this.isDone = isDone;
            }

            public boolean isIsReceived() {
                return isReceived;
            }

            public void setIsReceived(boolean isReceived) {
                this.isReceived = isReceived;
            }

            public String getCurrentSchedule() {
                return currentSchedule;
            }

            public void setCurrentSchedule(String currentSchedule) {
                this.currentSchedule = currentSchedule;
            }

            public String getTaskStatusDesc() {
                return taskStatusDesc;
            }

            public void setTaskStatusDesc(String taskStatusDesc) {
                this.taskStatusDesc = taskStatusDesc;
            }

            public String getRewardDesc() {
                return rewardDesc;
            }

            public void setRewardDesc(String rewardDesc) {
                this.rewardDesc = rewardDesc;
            }

            /**
             * One reward of a task, with text, an image URL and its own pop-up flag. It is static
             * so it can be built and serialized without a TasksBean.
             */
            public static class RewardsBean implements Serializable {
                private String desc;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public boolean isShowPopWindow() {
                    return isShowPopWindow;
                }

                public void setShowPopWindow(boolean showPopWindow) {
                    isShowPopWindow = showPopWindow;
                }

                private boolean isShowPopWindow;
                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                private String picUrl;
            }

        }

        /**
         * Holds a single int score, which is narrower than Profile's long score. A value above
         * Integer.MAX_VALUE cannot be stored here without truncation.
         */
        public static class ActionDataBean implements Serializable{
            private int score;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }


}

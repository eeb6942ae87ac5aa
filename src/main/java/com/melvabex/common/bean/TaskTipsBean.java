package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class TaskTipsBean extends Data {
    private List<TasksBean> tasks;

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public static class TasksBean implements Serializable {
        private int taskTypeId;
        private int actionType;
        private String title;
        private String desc;
        private String subDesc;
        private String contentDesc;
        private String buttonDesc;
        private boolean isDone;
        /**
         * In milliseconds.
         */
        private int countDown;
        private List<TasksChildBean> moreTasks;

        public int getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(int taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public void setSubDesc(String subDesc) {
            this.subDesc = subDesc;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public void setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
        }

        public String getButtonDesc() {
            return buttonDesc;
        }

        public void setButtonDesc(String buttonDesc) {
            this.buttonDesc = buttonDesc;
        }

        public boolean isIsDone() {
            return isDone;
        }

        public void setIsDone(boolean isDone) {
            this.isDone = isDone;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public List<TasksChildBean> getMoreTasks() {
            return moreTasks;
        }

        public void setMoreTasks(List<TasksChildBean> moreTasks) {
            this.moreTasks = moreTasks;
        }

        public static class TasksChildBean implements Serializable {
            private String taskName;
            private String statusDesc;

            public String getTaskName() {
                return taskName;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }
        }
    }
}

package com.melvabex.task.bean;

import com.melvabex.common.bean.QueryTaskStatusBean;
import com.melvabex.common.bean.TasksBean;

import java.io.Serializable;
import java.util.List;

/**
 * The finished tasks and recommended games shown on the task detail page.
 */
public class TaskForcastBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String taskTitle;
        private List<QueryTaskStatusBean.GameRecommendBean> gameRecommend;
        private List<TasksBean> tasks;

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public List<QueryTaskStatusBean.GameRecommendBean> getGameRecommend() {
            return gameRecommend;
        }

        public void setGameRecommend(List<QueryTaskStatusBean.GameRecommendBean> gameRecommend) {
            this.gameRecommend = gameRecommend;
        }

        public List<TasksBean> getTasks() {
            return tasks;
        }

        public void setTasks(List<TasksBean> tasks) {
            this.tasks = tasks;
        }
    }
}

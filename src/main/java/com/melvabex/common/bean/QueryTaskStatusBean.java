package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class QueryTaskStatusBean extends Data {
    private boolean isReceive;
    private List<GameRecommendBean> gameRecommend;
    private List<TasksBean> tasks;

    public boolean isIsReceive() {
        return isReceive;
    }

    public void setIsReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    public List<GameRecommendBean> getGameRecommend() {
        return gameRecommend;
    }

    public void setGameRecommend(List<GameRecommendBean> gameRecommend) {
        this.gameRecommend = gameRecommend;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * A recommended game; no caller reads a member of it yet.
     */
    public static class GameRecommendBean implements Serializable {
    }
}

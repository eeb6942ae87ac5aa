package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class UnFinishTaskResponse extends Data {
    private int score;
    private List<Object> actionList;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<Object> getActionList() {
        return actionList;
    }

    public void setActionList(List<Object> actionList) {
        this.actionList = actionList;
    }
}

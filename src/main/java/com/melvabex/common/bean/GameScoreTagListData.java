package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

public class GameScoreTagListData implements Serializable {
    private List<ScoreTag> pictures;
    private List<ScoreTag> operation;
    private List<ScoreTag> experience;

    public List<ScoreTag> getPictures() {
        return pictures;
    }

    public void setPictures(List<ScoreTag> pictures) {
        this.pictures = pictures;
    }

    public List<ScoreTag> getOperation() {
        return operation;
    }

    public void setOperation(List<ScoreTag> operation) {
        this.operation = operation;
    }

    public List<ScoreTag> getExperience() {
        return experience;
    }

    public void setExperience(List<ScoreTag> experience) {
        this.experience = experience;
    }
}

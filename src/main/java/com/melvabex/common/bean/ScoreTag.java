package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * A rating tag of a game: its id, label, how many raters chose it and its colour ("#rrggbb").
 */
public class ScoreTag implements Serializable {
    private int tagId;
    private String value;
    private int num;
    private String color;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

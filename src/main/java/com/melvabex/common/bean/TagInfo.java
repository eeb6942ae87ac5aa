package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * A post tag: its id, label ("求助" is the help tag) and colour ("#rrggbb").
 */
public class TagInfo implements Serializable {
    public int tagId;
    public String value;
    public String color;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

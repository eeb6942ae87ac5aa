package com.melvabex.login.account.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cities under one initial.
 */
public class City {

    private String key;
    private List<String> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}

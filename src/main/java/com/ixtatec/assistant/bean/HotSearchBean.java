package com.ixtatec.assistant.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Reply of getHotWords: the search bar's hot words.
 */
public class HotSearchBean extends Data {
    private List<String> hotWords;

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }
}

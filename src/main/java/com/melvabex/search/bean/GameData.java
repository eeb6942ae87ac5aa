package com.melvabex.search.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * The 游戏 section of the search results page.
 */
public class GameData extends Data {
    public List<SearchPageBean.GameInfoBean> gameInfoBeans;

    public GameData(List<SearchPageBean.GameInfoBean> gameInfoBeans) {
        this.gameInfoBeans = gameInfoBeans;
    }
}

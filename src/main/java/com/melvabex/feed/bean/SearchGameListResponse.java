/*
 * Holds the game search result list and a loadMoreUrl value, kept as a CharSequence rather than a
 * String.
 */
package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class SearchGameListResponse extends Data {
    // 游戏信息
    public List<GameInfo> gameInfo;
    private CharSequence loadMoreUrl;

    public CharSequence getLoadMoreUrl() {
        return loadMoreUrl;
    }

    public void setLoadMoreUrl(CharSequence loadMoreUrl) {
        this.loadMoreUrl = loadMoreUrl;
    }
}

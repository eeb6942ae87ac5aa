package com.melvabex.search.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * The 频道 section of the search results page.
 */
public class RoomData extends Data {
    public List<SearchPageBean.RoomInfoBean> roomInfoBeans;

    public RoomData(List<SearchPageBean.RoomInfoBean> roomInfoBeans) {
        this.roomInfoBeans = roomInfoBeans;
    }
}

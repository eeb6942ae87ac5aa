package com.melvabex.search.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * The 动态 section of the search results page.
 */
public class DynamicData extends Data {
    public List<SearchPageBean.DynamicInfoBean> dynamicInfoBeans;

    public DynamicData(List<SearchPageBean.DynamicInfoBean> dynamicInfoBeans) {
        this.dynamicInfoBeans = dynamicInfoBeans;
    }
}

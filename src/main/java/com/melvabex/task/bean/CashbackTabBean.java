package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The cash-back screen's tabs (1 withdraw, 2 phone top-up), each with the path of its page.
 */
public class CashbackTabBean extends Data {

    private List<TabListBean> tabList;

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    public static class TabListBean implements Serializable {
        private int tabId;
        private String tabName;
        private String tabUrl;

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabUrl() {
            return tabUrl;
        }

        public void setTabUrl(String tabUrl) {
            this.tabUrl = tabUrl;
        }
    }
}

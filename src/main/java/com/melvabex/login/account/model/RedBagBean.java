package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of forumHongbaoGetList.
 */
public class RedBagBean extends Data {

    private List<HongBaoListBean> hongBaoList;
    private int usableCount;
    private String loadMoreUrl;

    public List<HongBaoListBean> getHongBaoList() {
        return hongBaoList;
    }

    public void setHongBaoList(List<HongBaoListBean> hongBaoList) {
        this.hongBaoList = hongBaoList;
    }

    public int getUsableCount() {
        return usableCount;
    }

    public void setUsableCount(int usableCount) {
        this.usableCount = usableCount;
    }

    public String getLoadMoreUrl() {
        return loadMoreUrl;
    }

    public void setLoadMoreUrl(String loadMoreUrl) {
        this.loadMoreUrl = loadMoreUrl;
    }

    public static class HongBaoListBean implements Serializable {
        private String desc;
        private String name;
        private String value;
        private String picUrl;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

    }
}

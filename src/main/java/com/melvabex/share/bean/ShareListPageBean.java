package com.melvabex.share.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * The share tasks (/forum/task/get_share_list): a tip line and the tasks, each shared as a link
 * (shareTargetType 0) or a picture (1) to WeChat (type 1) or QQ (type 2).
 */
public class ShareListPageBean extends Data {
    private String shareTips;
    private List<ShareListBean> shareList;

    public String getShareTips() {
        return shareTips;
    }

    public List<ShareListBean> getShareList() {
        return shareList;
    }

    public static class ShareListBean {
        private int id;
        private int type;
        private int shareTargetType;
        private String title;
        private String desc;
        private String url;
        private String iconUrl;
        private boolean isDone;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getShareTargetType() {
            return shareTargetType;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isIsDone() {
            return isDone;
        }
    }
}

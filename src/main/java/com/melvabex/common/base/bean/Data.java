/*
 * Base bean extended by Config and MarketBean, giving each an optional ShowMsg that holds a show
 * flag and message text.
 */
package com.melvabex.common.base.bean;

import java.io.Serializable;

public class Data implements Serializable {

    private static final long serialVersionUID = 6544497745168893491L;

    //需要toast的字段
    private ShowMsg showMsg;

    public ShowMsg getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(ShowMsg showMsg) {
        this.showMsg = showMsg;
    }

    public static class ShowMsg implements Serializable {
        private static final long serialVersionUID = -8971125238695046447L;

        /**
         * The field isShow maps to the bean property show through isShow() and setShow, so
         * property-based tools see show.
         */
        private boolean isShow;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }
    }
}

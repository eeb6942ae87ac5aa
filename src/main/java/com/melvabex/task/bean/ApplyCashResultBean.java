package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Reply of a withdraw / top-up request: the (html) notice shown under the button and the
 * official WeChat account to follow when the server asks for it.
 */
public class ApplyCashResultBean extends Data {

    private String toast;
    private String mpWechat;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getMpWechat() {
        return mpWechat;
    }

    public void setMpWechat(String mpWechat) {
        this.mpWechat = mpWechat;
    }
}

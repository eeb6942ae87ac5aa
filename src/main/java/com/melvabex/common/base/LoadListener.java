package com.melvabex.common.base;

/**
 * Two callbacks, one for showing and one for hiding.
 */
public interface LoadListener {

    /**
     * 展示
     */
    public void onShow();

    /**
     * 隐藏
     */
    public void onHide();

}

package com.ixtatec.assistant;

/**
 * Screen of a QQ/WeChat login or payment: the loading state and the end of the action.
 */
public interface ProgressView {
    void dismissLoading();

    void onActionFinished(int result);
}

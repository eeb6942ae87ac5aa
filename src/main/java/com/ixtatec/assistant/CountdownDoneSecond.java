/*
 * Runs on the UI thread when countdown 1 reaches zero. It restores the code button and sets
 * BaseAuthView.cancelable to true, rather than the dismissable flag used by countdown 0.
 */
package com.ixtatec.assistant;

import android.view.View;

class CountdownDoneSecond implements Runnable {
    final CountdownHandler owner;

    CountdownDoneSecond(CountdownHandler target) {
        owner = target;
    }

    @Override
    public void run() {
        owner.owner.getCodeButton.setEnabled(true);
        owner.owner.getCodeButton.setText("点击获取");
        // 到时间了，请求验证码 按钮可用
        owner.owner.getCodeButton.setVisibility(View.VISIBLE);
        BaseAuthView.cancelable = true;
    }
}

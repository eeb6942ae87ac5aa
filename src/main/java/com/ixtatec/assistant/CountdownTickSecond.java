/*
 * Shows one second of countdown 1. It disables and relabels the code button, decrements the shared
 * count, reposts message 1 after 1000 ms and keeps BaseAuthView.cancelable false.
 */
package com.ixtatec.assistant;

import android.os.Message;

/**
 * 显示倒计时
 *
 */
class CountdownTickSecond implements Runnable {
    final CountdownHandler owner;

    CountdownTickSecond(CountdownHandler target) {
        owner = target;
    }

    @Override
    public void run() {
        owner.owner.getCodeButton.setEnabled(false);
        owner.owner.getCodeButton
                .setText(owner.owner.context
                        .getString(ResourceUtil
                                        .getStringId(owner.owner.context,
                                                "ipay_sms_code_countdown"),
                                String.valueOf(owner.owner.resendNumber[0])));
        // CountdownHandler does not store a posted count of 0, but by then the slot already holds
        // 0, so the done runnable follows.
        owner.owner.resendNumber[0]--;

        Message m = owner.owner.handler.obtainMessage(1);
        m.arg1 = owner.owner.resendNumber[0];

        owner.owner.handler.sendMessageDelayed(m,
                1000L);
        BaseAuthView.cancelable = false;
    }
}

/*
 * Shows one second of countdown 0. It disables the code button, writes the remaining count into
 * its label, decrements the count and posts message 0 again after 1000 ms.
 */
package com.ixtatec.assistant;

import android.os.Message;

/**
 * 显示倒计时
 */
class CountdownTickFirst implements Runnable {
    final CountdownHandler owner;

    CountdownTickFirst(CountdownHandler target) {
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
        // The decrement comes after the label is set, so the button shows N while N-1 is posted.
        // Posting 0 makes CountdownHandler run CountdownDoneFirst.
        owner.owner.resendNumber[0]--;
        // 一秒后再次发送消息，刷新倒计时
        Message m = owner.owner.handler.obtainMessage(0);
        m.arg1 = owner.owner.resendNumber[0];
        owner.owner.handler.sendMessageDelayed(m,
                1000L);
        // Held false on every tick; CountdownDoneFirst sets it back to true.
        BaseAuthView.dismissable = false;
    }
}

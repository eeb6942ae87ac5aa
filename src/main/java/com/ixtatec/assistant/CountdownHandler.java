/*
 * Dispatches countdown messages to runnables posted on the owner's Activity UI thread. Message 0
 * drives CountdownTickFirst or CountdownDoneFirst, and message 1 drives CountdownTickSecond or
 * CountdownDoneSecond. Each tick reposts the same message one second later.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 驱动倒计时显示
 *
 */
class CountdownHandler extends Handler {
    /**
     * Runs two countdowns, what 0 and what 1, on the owner's shared resendNumber slot.
     */
    final BaseAuthView owner;

    CountdownHandler(BaseAuthView page) {
        super();
        owner = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // A positive arg1 replaces the stored count. An arg1 of 0, as posted by the last tick,
            // leaves the slot at 0, so the done runnable runs. For example, starting with arg1 2:
            // the tick shows 2 and posts 1, the next tick shows 1 and posts 0, then done runs.
            if (msg.arg1 > 0) {
                owner.resendNumber[0] = msg.arg1;
            }
            // Casting owner.context requires it to be an Activity.
            if (owner.resendNumber[0] > 0) {
                ((Activity) owner.context).runOnUiThread(new CountdownTickFirst(this));
            } else {
                ((Activity) owner.context).runOnUiThread(new CountdownDoneFirst(this));
            }
        } else if (msg.what == 1) {
            if (msg.arg1 > 0) {
                owner.resendNumber[0] = msg.arg1;
            }
            if (owner.resendNumber[0] > 0) {
                ((Activity) owner.context).runOnUiThread(new CountdownTickSecond(this));
            } else {
                ((Activity) owner.context).runOnUiThread(new CountdownDoneSecond(this));
            }
        }
    }
}

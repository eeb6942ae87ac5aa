package com.melvabex.common.weigdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down from a time given as hours, minutes and seconds, showing HH:MM:SS, and tells the
 * listener when it reaches zero.
 */
public class RushBuyCountDownTimerView extends TextView {

    public interface OnCountDownListener {
        void onCountdownFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private OnCountDownListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            show();
            if (remaining <= 0) {
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context) {
        this(context, null);
    }

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hours, int minutes, int seconds) {
        remaining = hours * 3600L + minutes * 60L + seconds;
        show();
    }

    public void start() {
        handler.removeCallbacks(tick);
        if (remaining > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void setCountDownLisenter(OnCountDownListener listener) {
        this.listener = listener;
    }

    private void show() {
        long s = Math.max(0, remaining);
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}

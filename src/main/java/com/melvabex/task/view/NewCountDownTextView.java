package com.melvabex.task.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView showing a remaining time as HH:MM:SS. setTimeStr only shows a value (the owner ticks
 * it); setPosition starts an own one-second countdown that calls the listener when it reaches 0.
 */
public class NewCountDownTextView extends TextView {

    public interface OnCountDownListener {
        void onCountDownFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownListener listener;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            setTimeStr(remaining);
            if (remaining <= 0) {
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public NewCountDownTextView(Context context) {
        super(context);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeStr(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void setPosition(int seconds) {
        handler.removeCallbacks(tick);
        remaining = seconds;
        setTimeStr(seconds);
        if (seconds > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopPosition() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}

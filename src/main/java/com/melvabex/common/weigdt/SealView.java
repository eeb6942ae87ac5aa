package com.melvabex.common.weigdt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round seal showing a score.
 */
public class SealView extends TextView {

    public SealView(Context context) {
        this(context, null);
    }

    public SealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#E8433C"));
    }

    public void show(int score) {
        setText(String.valueOf(score));
    }
}

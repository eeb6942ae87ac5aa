package com.melvabex.common.weigdt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small coloured tag label.
 */
public class PolygonTagView extends TextView {

    public PolygonTagView(Context context) {
        this(context, null);
    }

    public PolygonTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    /** Shows text on a background of the given colour ("#RRGGBB"); a colour that can't be parsed leaves grey. */
    public void setTextAndColor(String text, String color) {
        setText(text);
        int c = Color.GRAY;
        if (!TextUtils.isEmpty(color)) {
            try {
                c = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(c);
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 2);
        setBackground(bg);
        setTextColor(Color.WHITE);
    }
}

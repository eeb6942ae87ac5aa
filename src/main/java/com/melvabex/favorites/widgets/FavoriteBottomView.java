package com.melvabex.favorites.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "collected games" entry under the home grid: the action's name and its count.
 */
public class FavoriteBottomView extends LinearLayout {
    private final TextView nameView;
    private final TextView numView;

    public FavoriteBottomView(Context context) {
        this(context, null);
    }

    public FavoriteBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF333333);
        nameView.setTextSize(14);
        numView = new TextView(context);
        numView.setTextColor(0xFF999999);
        numView.setTextSize(14);
        numView.setPadding((int) (6 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(nameView);
        addView(numView);
    }

    public void setActionName(String name) {
        nameView.setText(name);
    }

    public void setActionNum(int num) {
        numView.setText(String.valueOf(num));
    }

}

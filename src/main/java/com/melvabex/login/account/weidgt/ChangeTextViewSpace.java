package com.melvabex.login.account.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters are spread by a spacing given in hundredths of an em.
 */
public class ChangeTextViewSpace extends TextView {
    private float spacing;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        setLetterSpacing(spacing / 100f);
    }

    public float getSpacing() {
        return spacing;
    }
}

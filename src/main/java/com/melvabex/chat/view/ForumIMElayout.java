package com.melvabex.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The input row of the reply view (text field, emoji key, send key), shown while typing. */
public class ForumIMElayout extends LinearLayout {

    public ForumIMElayout(Context context) {
        super(context);
    }

    public ForumIMElayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.melvabex.xrefresh.smileyloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.xrefresh.R;

/**
 * The refresh header shown above an XRefreshView's content while it refreshes.
 */
public class SmileyHeaderView extends LinearLayout {

    public SmileyHeaderView(Context context) {
        this(context, null);
    }

    public SmileyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xrefreshview_smiley_headerview, this, true);
        TextView hint = (TextView) findViewById(R.id.xrefreshview_header_hint_textview);
        hint.setText(R.string.xrefreshview_header_hint_loading);
    }
}

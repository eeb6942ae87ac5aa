/*
 * Agreement overlay that inflates its layout into itself and hides when the user agrees; agreeing
 * stores an "agreement_status" flag of true through ConfigPrefs before the view goes GONE.
 */
package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.R;

public class AgreeMentView extends FrameLayout {

    /**
     * Both shorter constructors chain to the three-argument one, so all setup happens there.
     */
    public AgreeMentView(@NonNull Context context) {
        this(context, null);
    }

    public AgreeMentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreeMentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View agreemmentView = LayoutInflater.from(context).inflate(R.layout.app_layout_agreement, this);
        // The back button would hide the overlay, but the next line hides the button itself, so as
        // set up here the agree button is the only way to dismiss it.
        agreemmentView.findViewById(R.id.iv_back).setOnClickListener(view -> setVisibility(GONE));
        agreemmentView.findViewById(R.id.iv_back).setVisibility(GONE);
        findViewById(R.id.txtId_agree).setOnClickListener(view -> {
            ConfigPrefs.putBoolean("agreement_status", true);
            setVisibility(GONE);
        });
    }
}

package com.melvabex.common.support.autolinklibrary;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span that draws differently while it is pressed (see LinkTouchMovementMethod).
 */
public abstract class PressableLinkSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int pressedBackgroundColor;
    private final boolean underline;
    private boolean pressed;

    public PressableLinkSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor, boolean underline) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.underline = underline;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBackgroundColor : 0;
        ds.setUnderlineText(underline);
    }
}

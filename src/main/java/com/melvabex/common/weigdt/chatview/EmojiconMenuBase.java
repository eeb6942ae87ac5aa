package com.melvabex.common.weigdt.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An emoji panel that reports taps on an emoji and on the delete key.
 */
public class EmojiconMenuBase extends LinearLayout {

    public interface EmojiconMenuListener {
        void onDeleteClicked();

        void onEmojiconClicked(Emojicon emojicon);
    }

    protected EmojiconMenuListener listener;

    public EmojiconMenuBase(Context context) {
        super(context);
    }

    public EmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
        this.listener = listener;
    }
}

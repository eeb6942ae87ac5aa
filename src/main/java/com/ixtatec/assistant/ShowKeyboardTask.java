/*
 * TimerTask that asks the input method service to show the soft keyboard for one EditText when the
 * timer fires.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 强制打开软键盘
 */
class ShowKeyboardTask extends TimerTask {
    final BaseAuthView owner;
    final EditText input;

    ShowKeyboardTask(BaseAuthView page, EditText input) {
        super();
        owner = page;
        this.input = input;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard without the SHOW_IMPLICIT or SHOW_FORCED options.
        inputManager.showSoftInput(input, 0);
    }
}

/*
 * Wraps a FrameLayout in a Runnable that removes all of its child views when run, so whoever holds
 * the Runnable decides when the clearing happens.
 */
package com.ixtatec.assistant;

import android.widget.FrameLayout;

final class ClearViewsRunnable implements Runnable {

    private final FrameLayout layout;

    private ClearViewsRunnable(FrameLayout layout) {
        this.layout = layout;
    }

    static Runnable create(FrameLayout layout) {
        return new ClearViewsRunnable(layout);
    }

    @Override
    public void run() {
        layout.removeAllViews();
    }
}

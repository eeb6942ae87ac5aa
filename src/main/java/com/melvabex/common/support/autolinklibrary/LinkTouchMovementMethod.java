/*
 * Tracks which PressableLinkSpan a touch lands on and marks it pressed and selected on
 * ACTION_DOWN. If the finger moves off that span, the press is cancelled. On release or any other
 * action, it hands the event to LinkMovementMethod only if the press survived, then clears the
 * pressed span and the selection.
 */
package com.melvabex.common.support.autolinklibrary;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Holds the span pressed by the current gesture. It is null between gestures or after a
     * cancelling move.
     */
    private PressableLinkSpan pressedSpan;

    // 获取点击了哪个 link span
    private PressableLinkSpan findClickedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Touch coordinates are converted to layout space by subtracting padding and adding
        // scroll. For example, x 50 with left padding 10 and scrollX 5 gives 50 - 10 + 5 = 45.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-width range at off returns spans covering that character. The first one is used,
        // or null if there are none.
        PressableLinkSpan[] spans = buffer.getSpans(off, off, PressableLinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findClickedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            PressableLinkSpan touchedSpan = findClickedSpan(widget, buffer, event);
            // Moving onto another span or off every span cancels the press. Moving back later does
            // not re-press it, because pressedSpan is already null.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // The superclass sees the event only while a press is still active, so a cancelled
                // gesture never reaches it.
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // The event is reported as consumed for every action, including touches that hit no span.
        return true;
    }
}

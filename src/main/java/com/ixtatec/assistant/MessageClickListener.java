/*
 * Callbacks for taps on a message's resend control, content, avatar and status, for long presses
 * on content, and for reads; the tap callbacks also pass the bubble view.
 */
package com.ixtatec.assistant;

import android.view.View;

import com.belradex.im.bean.MessageDetail;

public interface MessageClickListener {

    void onResendClick(MessageDetail message, View bubbleView);

    void onContentClick(MessageDetail message, View bubbleView);

    void onContentLongClick(MessageDetail message, View bubbleView);

    void onAvatarClick(MessageDetail message, View bubbleView);

    void onStatusClick(MessageDetail message, View bubbleView);

    void onMessageRead(MessageDetail message);
}

/*
 * Shows a message's delivery state as either a progress spinner or a failure icon, both inflated
 * from chat_send_state. The owner calls updateMessageState on each bind; it stores the message and
 * listener and sets which child is visible. A later tap on the failure icon hands the stored
 * message back through the listener's onMessageRead. Each call overwrites the fields, so a reused
 * view always reports the message it was most recently bound to.
 */
package com.melvabex.chat.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtatec.assistant.MessageClickListener;
import com.melvabex.chat.R;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageState;

public class SendStateView extends FrameLayout implements View.OnClickListener {
    private ContentLoadingProgressBar sending;
    private ImageView send_failed;
    private MessageDetail messageModel;
    private MessageClickListener onMsgItemClickListener;


    public SendStateView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SendStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the layout is inflated with this FrameLayout as root and
     * the click handler is registered exactly once.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_send_state, this);
        sending = (ContentLoadingProgressBar) view.findViewById(R.id.sending);
        send_failed = view.findViewById(R.id.send_failed);
        send_failed.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the failure icon has this view as its click listener. If no listener was bound, or
        // a null one was, the tap does nothing.
        if (id == R.id.send_failed) {
            if (onMsgItemClickListener != null)
                onMsgItemClickListener.onMessageRead(messageModel);
        }
    }

    public void updateMessageState(MessageDetail messageModel, MessageClickListener onMsgItemClickListener) {
        this.messageModel = messageModel;
        this.onMsgItemClickListener = onMsgItemClickListener;
        // The stored state integer is compared with each MessageState's getState value. Success
        // and any unrecognised state both hide both children, so at most one child is ever
        // visible.
        if (messageModel.messageModel.getMessageState() == MessageState.Sending.getState()) {
            sending.setVisibility(VISIBLE);
            send_failed.setVisibility(GONE);
        } else if (messageModel.messageModel.getMessageState() == MessageState.SendFail.getState()) {
            sending.setVisibility(GONE);
            send_failed.setVisibility(VISIBLE);
        } else if (messageModel.messageModel.getMessageState() == MessageState.SendSuccess.getState()) {
            sending.setVisibility(GONE);
            send_failed.setVisibility(GONE);
        } else {
            sending.setVisibility(GONE);
            send_failed.setVisibility(GONE);
        }
    }
}

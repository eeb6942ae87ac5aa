package com.melvabex.common.weigdt.chatview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.utils.KeyboardUtils;

/**
 * The input bar under a conversation or a comment thread: a text field and a send key. Sending
 * hands the typed text to the listener and empties the field.
 */
public class ChatInputMenu extends LinearLayout {

    public interface InputMenuListener {
        default void sendContent(String content) {
        }

        default void sendLike() {
        }
    }

    private EditText editText;
    private TextView sendButton;
    private Activity activity;
    private int chatType;
    private InputMenuListener listener;

    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText("发送");
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        sendButton.setPadding(padding, padding, padding, padding);
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(v -> {
            if (listener != null) {
                String content = editText.getText().toString().trim();
                listener.sendContent(content);
                if (content.length() > 0) {
                    editText.setText("");
                }
            }
        });
    }

    /** chatType says which conversation the bar serves (3 = a comment thread). */
    public void init(Activity activity, int chatType) {
        this.activity = activity;
        this.chatType = chatType;
    }

    public void setChatInputMenuListener(InputMenuListener listener) {
        this.listener = listener;
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }
}

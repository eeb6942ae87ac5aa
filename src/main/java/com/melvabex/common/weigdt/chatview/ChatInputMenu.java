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

        /** The "@" key of a channel chat. */
        default void onAtClick() {
        }

        /** The send key of a conversation, with the typed text. */
        default void onSendClick(String content) {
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
                listener.onSendClick(content);
                if (content.length() > 0) {
                    editText.setText("");
                }
            }
        });
    }

    /**
     * chatType says which conversation the bar serves (1 = channel, 2 = private, 3 = a comment
     * thread). A chat gets a "+" key that opens the page's ChatExtendMenu, and a channel an "@" key.
     */
    public void init(Activity activity, int chatType) {
        this.activity = activity;
        this.chatType = chatType;
        if (chatType != 1 && chatType != 2) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        if (chatType == 1) {
            TextView atButton = new TextView(getContext());
            atButton.setText("@");
            atButton.setPadding(padding, padding, padding, padding);
            atButton.setOnClickListener(v -> {
                editText.append("@");
                if (listener != null) {
                    listener.onAtClick();
                }
            });
            addView(atButton, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView moreButton = new TextView(getContext());
        moreButton.setText("+");
        moreButton.setPadding(padding, padding, padding, padding);
        moreButton.setOnClickListener(v -> {
            ChatExtendMenu extendMenu = findExtendMenu(getRootView());
            if (extendMenu != null) {
                if (extendMenu.getVisibility() == VISIBLE) {
                    extendMenu.setVisibility(GONE);
                } else {
                    hideKeyboard();
                    extendMenu.setVisibility(VISIBLE);
                }
            }
        });
        addView(moreButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ChatExtendMenu extendMenu = findExtendMenu(getRootView());
        if (extendMenu != null) {
            extendMenu.init(chatType);
            extendMenu.setVisibility(GONE);
        }
    }

    private static ChatExtendMenu findExtendMenu(android.view.View view) {
        if (view instanceof ChatExtendMenu) {
            return (ChatExtendMenu) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ChatExtendMenu found = findExtendMenu(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text row (EaseUI's primary menu); here the bar itself. */
    public ChatInputMenu getPrimaryMenu() {
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    public void hideExtendMenuContainer() {
        ChatExtendMenu extendMenu = findExtendMenu(getRootView());
        if (extendMenu != null) {
            extendMenu.setVisibility(GONE);
        }
    }

    /** Hides an open "+" panel and returns false; returns true when there was nothing to close. */
    public boolean onBackPressed() {
        ChatExtendMenu extendMenu = findExtendMenu(getRootView());
        if (extendMenu != null && extendMenu.getVisibility() == VISIBLE) {
            extendMenu.setVisibility(GONE);
            return false;
        }
        return true;
    }

    public void setChatInputMenuListener(InputMenuListener listener) {
        this.listener = listener;
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }
}

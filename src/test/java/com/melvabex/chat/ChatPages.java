package com.melvabex.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.MessageAdapter;
import com.melvabex.chat.activity.ChatCommonActivity;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the chat page the app started last, its rows, and messages another client sends. */
public final class ChatPages {

    /** Builds the chat page from the intent the app started last and waits until it can send. */
    public static ChatCommonActivity openStarted(Intent intent) throws Throwable {
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ChatCommonActivity activity = Robolectric.buildActivity(ChatCommonActivity.class, intent).setup().get();
        ChatInputMenu input = activity.findViewById(R.id.input_menu);
        AccountTests.waitFor(() -> input.getVisibility() == View.VISIBLE);
        return activity;
    }

    public static RecyclerView list(ChatCommonActivity activity) {
        return activity.findViewById(R.id.rv_chat_content);
    }

    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The newest row of the given type that passes the check, or -1. */
    @SuppressWarnings("unchecked")
    public static <T> int last(RecyclerView list, Class<T> type, java.util.function.Predicate<T> check) {
        List<?> items = ((MessageAdapter) list.getAdapter()).getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (type.isInstance(items.get(i)) && check.test((T) items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> T item(RecyclerView list, int position) {
        @SuppressWarnings("unchecked") T t = (T) ((MessageAdapter) list.getAdapter()).getItems().get(position);
        return t;
    }

    public static void send(ChatInputMenu input, String text) {
        input.getEditText().setText(text);
        for (int i = 0; i < input.getChildCount(); i++) {
            View child = input.getChildAt(i);
            if (child instanceof TextView && "发送".contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no send key");
    }

    /** A chat message in the app's extension: name/value pairs after the message type. */
    public static Message message(String to, int messageType, String body, String... pairs) throws Exception {
        Message m = new Message(JidCreate.from(to), Message.Type.chat);
        m.setBody(body);
        StandardExtensionElement.Builder ext = StandardExtensionElement.builder("extension", "urn:ixtatec:chat:extension")
                .addElement("Type", "chat").addElement("MessageType", String.valueOf(messageType));
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            ext.addElement(pairs[i], pairs[i + 1]);
        }
        m.addExtension(ext.build());
        return m;
    }

    /** A value of the app's extension in a received message, or null. */
    public static String ext(Message m, String name) {
        StandardExtensionElement e = m.getExtension("extension", "urn:ixtatec:chat:extension");
        StandardExtensionElement child = e == null ? null : e.getFirstElement(name);
        return child == null ? null : child.getText();
    }

    /** The clickable views (or their clickable parents) showing the text. */
    public static List<View> clickables(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        List<View> out = new java.util.ArrayList<>();
        for (View view : found) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                out.add(view);
            }
        }
        return out;
    }
}

/*
 * Binds an outgoing private text message: emotion markup in the text becomes a spannable, URL and
 * mention links are detected, and URL taps open an in-app web page. Avatar and long-press events
 * go to a MessageClickListener, and the send state and big-V badge are shown too. Link modes and
 * link color are set once when the holder is built; text, images and listeners are set on each
 * bind.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivateTextMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkOnClickListener;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.support.webview.WebViewActivity;

public class SendPrivateTextItemBinder extends ItemViewBinder<PrivateTextMsg, SendPrivateTextItemBinder.PrivateTextHolder> {

    /**
     * May be null; the callbacks check it.
     */
    private MessageClickListener listener;

    public SendPrivateTextItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners(PrivateTextHolder holder, final PrivateTextMsg msg) {
        // Avatar taps are reported through onResendClick.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onResendClick(msg, v);
            }
        });
        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @NonNull
    @Override
    protected PrivateTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View container = inflater.inflate(R.layout.chat_send_private_text_item, parent, false);
        return new PrivateTextHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull final PrivateTextHolder holder, @NonNull PrivateTextMsg msg) {
        // Converts the raw text's emotion markup into a SpannableString, passing the target view
        // to the converter.
        SpannableString sb = EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.textView, msg.text);
        // Only URL matches react; a mention tap does nothing. The URL opens in WebViewActivity
        // with null as the second argument, started from the item's own context.
        holder.textView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                if (autoLinkMode == AutoLinkMode.MODE_URL)
                    WebViewActivity.start(holder.itemView.getContext(), null, matchedText);
            }
        });
        holder.textView.setText(sb);
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // Hands the message and the listener to the send-state view.
        holder.sendState.updateMessageState(msg, listener);
        // INVISIBLE keeps the badge's space.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        bindClickListeners(holder, msg);
    }

    public static class PrivateTextHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, bigVIcon;
        private AutoLinkTextView textView;
        private SendStateView sendState;

        public PrivateTextHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            textView = itemView.findViewById(R.id.tv_content);
            // URL and mention detection depend only on the view, so they are configured once here
            // rather than on each bind.
            textView.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            // URL links are colored with the common_white resource.
            textView.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_white));
            sendState = itemView.findViewById(R.id.send_chat_state);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
        }
    }
}

/*
 * Binds an outgoing text message: emotion markup becomes spans, URLs and mentions are highlighted,
 * and URL taps open WebViewActivity. Avatar and long-press events reach a MessageClickListener,
 * alongside the avatar, big-V badge and send state. Link modes are configured once per holder;
 * text, images and listeners are refreshed on each bind so recycled holders reflect the current
 * message.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.support.webview.WebViewActivity;

public class SendTextItemBinder extends ItemViewBinder<TextMsg, SendTextItemBinder.TextHolder> {

    /**
     * May be null; each callback checks it.
     */
    private MessageClickListener listener;

    public SendTextItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners(TextHolder holder, final TextMsg msg) {
        // Avatar taps are reported as onResendClick.
        holder.headImage.setOnClickListener((view) -> {
            if (listener != null)
                listener.onResendClick(msg, view);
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
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated unattached; RecyclerView adds the view, and the parent only provides layout
        // params.
        View container = inflater.inflate(R.layout.chat_send_text_item, parent, false);
        return new TextHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull final TextHolder holder, @NonNull TextMsg msg) {
        // Emotion markup in msg.text is converted to spans before the text is shown.
        holder.textView.setText(EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.textView, msg.text));
        // The lambda captures the holder, so pages open from the item view's context. Mention
        // matches are ignored, and URLs open with null as the second argument.
        holder.textView.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
            if (autoLinkMode == AutoLinkMode.MODE_URL)
                WebViewActivity.start(holder.itemView.getContext(), null, matchedText);
        });
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        holder.sendState.updateMessageState(msg, listener);
        bindClickListeners(holder, msg);
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, bigVIcon;
        private AutoLinkTextView textView;
        private SendStateView sendState;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            textView = itemView.findViewById(R.id.tv_content);
            sendState = itemView.findViewById(R.id.send_chat_state);
            // Link detection is set per holder, not per bind, since it does not vary by message.
            // URL links are drawn in common_white.
            textView.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            textView.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_white));
        }
    }
}

/*
 * Renders a plain text chat message as a RecyclerView row. onCreateViewHolder inflates the
 * received-text layout, and TextHolder resolves its views and sets up URL and mention auto-linking
 * once. onBindViewHolder fills the text, badge and avatar from a TextMsg. The text passes through
 * EmotionTextUtils before display, and tapped URLs open in WebViewActivity. Avatar taps and text
 * long-presses go to the MessageClickListener given at construction, which may be null.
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
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkOnClickListener;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.EmotionTextUtils;

public class TextItemBinder extends ItemViewBinder<TextMsg, TextItemBinder.TextHolder> {

    private MessageClickListener listener;

    public TextItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Auto-link modes and the URL color are set here once per holder, since they do not vary
     * between messages.
     */
    public static class TextHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private AutoLinkTextView contentText;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            contentText = itemView.findViewById(R.id.tv_content);
            contentText.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            contentText.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_c_33));
        }
    }

    @NonNull
    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTextHolder(inflater, parent);
    }

    @NonNull
    protected TextHolder createTextHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated without being attached; RecyclerView adds it when the row is laid
        // out.
        View receiveView = inflater.inflate(R.layout.chat_receive_text_item, parent, false);
        return new TextHolder(receiveView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final TextHolder holder, @NonNull TextMsg item) {
        bindTextMessage(holder, item);
    }

    protected void bindTextMessage(@NonNull final TextHolder holder, @NonNull final TextMsg msg) {

        // Emotion markup in msg.text is turned into a SpannableString before display, replacing
        // the text from any earlier bind.
        SpannableString span = EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.contentText, msg.text);
        holder.contentText.setText(span);
        // The link listener is replaced on each bind so that it refers to this holder. Only
        // MODE_URL taps act; mention taps do nothing.
        holder.contentText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String originText) {
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    // Opens the tapped link text in WebViewActivity from the row's own context,
                    // with null as the second argument.
                    WebViewActivity.start(holder.itemView.getContext(), (String) null, originText);
                }
            }
        });

        // INVISIBLE keeps the badge's space, so the avatar area does not shift between rows.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                msg.getHeadUrl(),
                holder.headImage,
                R.drawable.chat_icon_default_head,
                R.drawable.chat_icon_default_head);

        bindClickListeners(holder, msg);

    }

    /**
     * Runs on every bind so the closures capture the message currently shown, not one from an
     * earlier bind of this holder.
     */
    private void bindClickListeners(final TextHolder holder, final TextMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });

        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onContentLongClick(msg, v);
                // Returning true consumes the long-press, so no tap handling follows it.
                return true;
            }
        });
    }

}

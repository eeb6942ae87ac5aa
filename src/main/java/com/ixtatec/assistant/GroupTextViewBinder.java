/*
 * Turns one group text message into a recycled chat row for a multitype adapter.
 * onCreateViewHolder inflates the text layout, and TextViewHolder caches its views and enables URL
 * detection on the content view once. On each bind, onBindViewHolder casts the item to
 * GroupTextMsg and passes it to bindItem. bindItem sets the emotion-converted text and a link
 * handler that opens tapped URLs in WebViewActivity. It then fills the avatar, badge, nickname and
 * role icon, updates the send state and attaches the avatar and long-press handlers.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkOnClickListener;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.EmotionTextUtils;

public class GroupTextViewBinder extends ItemViewBinder {

    /**
     * Shared callback target for avatar taps, long presses and send-state updates. It may be null;
     * taps then do nothing, and long presses are still consumed.
     */
    private MessageClickListener listener;

    public GroupTextViewBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebound on every bind so the handlers capture the current message of a recycled row. The
     * long press is attached to the text view itself rather than to a surrounding container.
     */
    private void bindListeners(TextViewHolder holder, final GroupTextMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(msg, v);
                }
            }
        });

        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true consumes the long press even with no listener, so it is not
                // handled further.
                return true;
            }
        });
    }

    @NonNull
    protected TextViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_send_group_text_item, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object) {
        // The cast assumes this binder is registered only for GroupTextMsg items; anything else
        // throws ClassCastException.
        bindItem((TextViewHolder) viewHolder, (GroupTextMsg) object);
    }

    protected void bindItem(@NonNull final TextViewHolder holder, @NonNull GroupTextMsg msg) {
        // EmotionTextUtils.applyEmotionHtml receives both the target view and the raw text. Its
        // result replaces whatever text the recycled view held.
        holder.content.setText(EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.content, msg.text));

        // A new link handler is set on every bind. It captures only the holder, so it reads the
        // row's context at click time.
        holder.content.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Only URL matches react, matching the single mode the holder enables. Clicks on
                // any other mode are ignored.
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    // The matched URL text is passed as the address to open, with a null second
                    // argument.
                    WebViewActivity.start(holder.itemView.getContext(), (String) null, matchedText);
                }
            }
        });

        // Avatar load through GlideUtils, with the default head drawable passed in both drawable
        // arguments.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so the bubble does not shift between senders.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        holder.nickName.setVisibility(View.GONE);
        holder.nickName.setText(msg.getNickName());

        // role 2: manager, role 4: censor
        if (msg.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        } else if (msg.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        } else {
            // Clears a role icon that a recycled row may carry from its previous message.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // The send-state view is refreshed with this message and the listener on every bind.
        holder.sendState.updateMessageState(msg, listener);
        bindListeners(holder, msg);

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private AutoLinkTextView content;
        private SendStateView sendState;
        private TextView nickName;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            content = (AutoLinkTextView) itemView.findViewById(R.id.tv_content);
            // Link mode and link color do not depend on the message, so they are set once per
            // holder instead of on every bind.
            content.addAutoLinkMode(AutoLinkMode.MODE_URL);
            content.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_white));
            sendState = (SendStateView) itemView.findViewById(R.id.send_chat_state);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }
}

/*
 * Renders a gift-donation chat message as a RecyclerView row. onCreateViewHolder inflates the
 * sent-gift layout, GiftHolder resolves its views once, and onBindViewHolder fills them from a
 * GiftMsg on each bind. Binding sets the note text, loads the sender avatar and the gift icon
 * through GlideUtils, and formats the gift name and count into an HTML string resource. Avatar
 * taps and long-presses on the gift card go to the MessageClickListener given at construction,
 * which may be null.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GiftMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class GiftItemBinder extends ItemViewBinder<GiftMsg, GiftItemBinder.GiftHolder> {

    private MessageClickListener listener;

    public GiftItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's avatar, badge, gift card, icon, description and note views, looked up once
     * when the holder is created.
     */
    public static class GiftHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private RelativeLayout giftLayout;
        private ImageView giftIcon;
        private TextView giftDesc;
        private TextView noteText;

        public GiftHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            giftLayout = itemView.findViewById(R.id.rl_group_gift_layout);
            giftIcon =  itemView.findViewById(R.id.iv_gift_icon);
            giftDesc = itemView.findViewById(R.id.tv_gift_desc);
            noteText = itemView.findViewById(R.id.tv_chat_group_note);
        }
    }

    @NonNull
    @Override
    protected GiftHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createGiftHolder(inflater, parent);
    }

    @NonNull
    protected GiftHolder createGiftHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View receiveView = inflater.inflate(R.layout.chat_send_gift_item, parent, false);
        return new GiftHolder(receiveView);
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftHolder holder, @NonNull GiftMsg item) {
        bindGiftMessage(holder, item);
    }

    protected void bindGiftMessage(@NonNull GiftHolder holder, @NonNull GiftMsg msg) {

        // The note is set on every bind so that a recycled row never shows the previous message's
        // note.
        holder.noteText.setText(msg.desc);

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                msg.getHeadUrl(),
                holder.headImage,
                R.drawable.chat_icon_default_head,
                R.drawable.chat_icon_default_head);

        // INVISIBLE keeps the badge's space in the layout when the sender has no badge.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);

        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,
                msg.giftUrl,
                holder.giftIcon,
                R.drawable.chat_icon_default_head,
                R.drawable.chat_icon_default_head);

        // The string resource is formatted with giftName and giftCount and then parsed as HTML, so
        // markup in the resource can style the result.
        holder.giftDesc.setText(Html.fromHtml(GlobalApp.CONTEXT.getString(R.string.chat_str_group_donate_gift_desc, msg.giftName, msg.giftCount)));

        bindClickListeners(holder, msg);
    }

    /**
     * Only the avatar tap and the gift card long-press are wired; a plain tap on the card has no
     * handler here. This runs on every bind so the closures capture the current message.
     */
    private void bindClickListeners(final GiftHolder holder, final GiftMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });
        holder.giftLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onContentLongClick(msg, v);
                // Returning true marks the long-press as consumed.
                return true;
            }
        });
    }


}

/*
 * Renders a received private mod message card: an avatar, an HTML title and description, a gift
 * image and a lock state. bindPrivateMod fills the cached views from a PrivateModMsg and then
 * wires the gestures. The isPrivate flag switches between a lock icon and a private flag. Avatar
 * taps, lock taps and long presses anywhere on the row are forwarded to the shared
 * MessageClickListener when it is not null.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivateModMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class PrivateModBinder extends ItemViewBinder {

    private MessageClickListener listener;

    public PrivateModBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected PrivateModHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_private_mod_item, parent, false);
        return new PrivateModHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes PrivateModMsg items and PrivateModHolder views; a wrong registration throws
        // ClassCastException.
        bindPrivateMod((PrivateModHolder) holder, (PrivateModMsg) item);
    }

    protected void bindPrivateMod(@NonNull PrivateModHolder holder, @NonNull PrivateModMsg item) {
        holder.titleText.setText(item.commodityName);
        // Unlike the other receive binders, this avatar falls back to common_icon_default_head.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // lockIcon and privateFlag take opposite visibilities from isPrivate, so exactly one
        // shows: private items show the lock and others show the flag. INVISIBLE keeps both slots
        // in the layout.
        holder.lockIcon.setVisibility(item.isPrivate ? View.VISIBLE : View.INVISIBLE);
        holder.privateFlag.setVisibility(item.isPrivate ? View.INVISIBLE : View.VISIBLE);
        // Both fields are rendered as HTML. A null clientTitle becomes Html.fromHtml(""), while a
        // null clientDesc sets a plain empty string without parsing.
        holder.titleText.setText(Html.fromHtml(item.clientTitle == null ? "" : item.clientTitle));
        holder.descText.setText(item.clientDesc == null ? "" : Html.fromHtml(item.clientDesc));
        // The gift image goes through GlideUtils.loadImageView, which is given no placeholder or
        // error drawable.
        GlideUtils.loadImageView(GlobalApp.CONTEXT, item.giftUrl, holder.giftImage);

        bindListeners(holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Handlers are created on every bind because each captures the current msg of a possibly
     * recycled holder.
     */
    private void bindListeners(PrivateModHolder holder, final PrivateModMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(msg, v);
                }
            }
        });

        // Lock taps are reported as content clicks. Android does not deliver touches to INVISIBLE
        // views, so only private items can trigger this handler.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onContentClick(msg, v);
                }
            }
        });

        // The long press covers the whole row rather than one child view, and returning true
        // consumes it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onContentLongClick(msg, v);
                }
                return true;
            }
        });
    }

    public static class PrivateModHolder extends RecyclerView.ViewHolder{
        private ImageView headImage;
        private TextView titleText;
        private TextView descText;
        private ImageView lockIcon;
        private ImageView giftImage;
        private ImageView privateFlag;
        private ImageView bigVIcon;

        /**
         * The layout must provide all seven ids; a missing one leaves a null field that the bind
         * then dereferences.
         */
        public PrivateModHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            titleText = (TextView) itemView.findViewById(R.id.tv_mod_unlock_title);
            descText = (TextView) itemView.findViewById(R.id.tv_mod_desc);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock_icon);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_chat_gift);
            privateFlag = (ImageView) itemView.findViewById(R.id.iv_private_flag);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
        }
    }
}

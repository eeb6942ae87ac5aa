/*
 * Binds a private picture message in the chat list: the sender's round avatar, the picture, the
 * big-V badge, a private flag shown only once the message state equals send success, and taps
 * routed to a MessageClickListener. The holder looks up its views once. Each bind reloads the
 * images and re-attaches the listeners, so a recycled holder reports the message it now shows.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.belradex.im.defines.MessageState;

public class PrivatePictureItemBinder extends ItemViewBinder<PrivatePictureMsg, PrivatePictureItemBinder.PrivatePictureHolder> {

    /**
     * May be null; every callback checks it before calling.
     */
    private MessageClickListener listener;

    public PrivatePictureItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new MaskTransform from the placeholder drawable on every bind.
     */
    private MaskTransform createPlaceholderTransform() {
        return new MaskTransform(GlobalApp.CONTEXT, R.drawable.chat_send_picture_placeholder);
    }

    /**
     * Listeners capture the message bound now, so they are replaced on every bind instead of being
     * set once in the holder.
     */
    private void bindClickListeners(PrivatePictureHolder holder, final PrivatePictureMsg msg) {
        // Avatar taps are reported as onResendClick.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onResendClick(msg, v);
            }
        });
        holder.pictureImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });
        holder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContentClick(msg, v);
            }
        });
    }

    @NonNull
    @Override
    protected PrivatePictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent still
        // supplies layout params.
        View container = inflater.inflate(R.layout.chat_send_picture_item, parent, false);
        return new PrivatePictureHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull PrivatePictureHolder holder, @NonNull PrivatePictureMsg msg) {
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // CenterCrop runs before the mask, so the mask is applied to an image already fitted to
        // the view's bounds. The placeholder also stands in when loading fails.
        Glide.with(GlobalApp.CONTEXT)
            .load(msg.imgUrl)
            .placeholder(R.drawable.chat_send_picture_placeholder)
            .error(R.drawable.chat_send_picture_placeholder)
            .transform(
                new CenterCrop(GlobalApp.CONTEXT),
                createPlaceholderTransform()
            )
            .into(holder.pictureImage);
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // Compares the raw state value with SendSuccess's. Any other state keeps the flag
        // invisible while it still takes its space.
        holder.privateFlag.setVisibility(msg.messageModel.getMessageState() == MessageState.SendSuccess.getState() ? View.VISIBLE : View.INVISIBLE);
        // Hands the message and the same listener to the send-state view.
        holder.sendState.updateMessageState(msg, listener);
        bindClickListeners(holder, msg);
    }

    public static class PrivatePictureHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, bigVIcon, pictureImage, privateFlag;
        private SendStateView sendState;

        public PrivatePictureHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            pictureImage = itemView.findViewById(R.id.iv_chat_pic);
            privateFlag = itemView.findViewById(R.id.iv_private_flag);
            sendState = itemView.findViewById(R.id.send_chat_state);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
        }
    }
}

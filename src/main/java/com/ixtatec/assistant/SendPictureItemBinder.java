/*
 * Binds an outgoing picture message: the sender's round avatar, big-V badge, the picture cropped
 * and masked by Glide, and the send state. It routes avatar, tap and long-press events to a
 * MessageClickListener. Holders are made once per inflated view, while images and listeners are
 * refreshed on each bind because holders are recycled across messages.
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
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class SendPictureItemBinder extends ItemViewBinder<PictureMsg, SendPictureItemBinder.SendPictureHolder> {

    /**
     * Null is allowed; each callback is guarded.
     */
    private MessageClickListener listener;

    public SendPictureItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new MaskTransform from the placeholder drawable on each call.
     */
    private MaskTransform createPlaceholderTransform() {
        return new MaskTransform(GlobalApp.CONTEXT, R.drawable.chat_send_picture_placeholder);
    }

    private void bindClickListeners(SendPictureHolder holder, final PictureMsg msg) {
        // Avatar taps are reported as resend requests.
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
                // Consumes the long press so the tap listener does not also run.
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
    protected SendPictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates without attaching; RecyclerView attaches the view, and the parent only provides
        // layout params.
        View container = inflater.inflate(R.layout.chat_send_picture_item, parent, false);
        return new SendPictureHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull SendPictureHolder holder, @NonNull PictureMsg msg) {
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so the layout does not shift between users.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // The same placeholder is used while loading and on error. CenterCrop fits the image to
        // the view before the mask transform runs on the result.
        Glide.with(GlobalApp.CONTEXT)
            .load(msg.imgUrl)
            .placeholder(R.drawable.chat_send_picture_placeholder)
            .error(R.drawable.chat_send_picture_placeholder)
            .transform(
                new CenterCrop(GlobalApp.CONTEXT),
                createPlaceholderTransform()
            )
            .into(holder.pictureImage);
        // Gives the send-state view this message and the same listener.
        holder.sendState.updateMessageState(msg, listener);
        // Rebinding the listeners last ties them to this message, not to the one a recycled holder
        // showed before.
        bindClickListeners(holder, msg);
    }

    public static class SendPictureHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, pictureImage, bigVIcon;
        private SendStateView sendState;

        public SendPictureHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            pictureImage = itemView.findViewById(R.id.iv_chat_pic);
            sendState = itemView.findViewById(R.id.send_chat_state);
        }
    }
}

/*
 * Turns one group picture message into a recycled chat row for a multitype adapter.
 * onCreateViewHolder inflates the picture layout, and PictureViewHolder caches its views.
 * onBindViewHolder casts each item and passes it to bindItem. bindItem fills the sender fields,
 * then loads imgUrl through Glide with a center crop followed by a MaskTransform built from the
 * placeholder drawable. It then updates the send state and forwards avatar taps and picture taps
 * and long presses to the shared MessageClickListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupPictureMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class SendGroupPictureViewBinder extends ItemViewBinder {

    /**
     * Shared callback target. It may be null; taps then do nothing and long presses are still
     * consumed.
     */
    private MessageClickListener listener;

    public SendGroupPictureViewBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new MaskTransform from the picture placeholder drawable on each call. bindItem
     * calls it once per bind, so each image request gets its own instance.
     */
    private MaskTransform createPlaceholder() {
        return new MaskTransform(GlobalApp.CONTEXT, R.drawable.chat_send_picture_placeholder);
    }

    /**
     * Rebound on every bind so the handlers capture the current message. The picture itself
     * carries both the tap handler and the long-press handler.
     */
    private void bindListeners(PictureViewHolder holder, final GroupPictureMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(msg, v);
                }
            }
        });

        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true consumes the long press, so the picture's tap handler does not
                // also fire after it.
                return true;
            }
        });

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(msg, v);
                }
            }
        });
    }

    @NonNull
    protected PictureViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_send_group_picture_item, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object) {
        // The cast assumes this binder is registered only for GroupPictureMsg items; anything else
        // throws ClassCastException.
        bindItem((PictureViewHolder) viewHolder, (GroupPictureMsg) object);
    }

    protected void bindItem(@NonNull PictureViewHolder holder, @NonNull GroupPictureMsg msg) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so the layout does not shift between senders.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        holder.nickName.setVisibility(View.GONE);
        holder.nickName.setText(msg.getNickName());

        // role 2: manager, role 4: censor
        if (msg.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        } else if (msg.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        } else {
            // Clears a role icon left over from the previous message in a recycled row.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The same placeholder drawable shows while loading and on failure. The transforms run in
        // order: CenterCrop first fills the view's bounds, then the MaskTransform is applied to
        // the cropped bitmap. Calling into() on the recycled ImageView replaces any earlier Glide
        // request for that view, so an older image cannot land in this row.
        Glide.with(GlobalApp.CONTEXT).load(msg.imgUrl)
                .placeholder(R.drawable.chat_send_picture_placeholder)
                .error(R.drawable.chat_send_picture_placeholder)
                .transform(new CenterCrop(GlobalApp.CONTEXT), createPlaceholder())
                .into(holder.picture);

        // The send-state view is refreshed with this message and the listener on every bind.
        holder.sendState.updateMessageState(msg, listener);
        bindListeners(holder, msg);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    /**
     * Caches the row's child views once at creation. Each id must exist in
     * chat_send_group_picture_item, or its field stays null.
     */
    public static class PictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private ImageView picture;
        private SendStateView sendState;
        private TextView nickName;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            picture = (ImageView) itemView.findViewById(R.id.iv_chat_pic);
            sendState = (SendStateView) itemView.findViewById(R.id.send_chat_state);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }
}

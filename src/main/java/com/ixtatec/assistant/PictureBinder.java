/*
 * Renders a received picture message. bindPicture loads the sender's round avatar and the picture
 * itself, applying a center crop and then a mask built from the placeholder drawable. It then
 * attaches handlers: avatar taps go to onResendClick, and taps and long presses on the picture go
 * to onContentClick and onContentLongClick on the shared listener.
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
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class PictureBinder extends ItemViewBinder {

    private MessageClickListener listener;

    public PictureBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * A new MaskTransform is built for every bind, taking GlobalApp.CONTEXT and the same
     * placeholder drawable used while the picture loads.
     */
    private MaskTransform createPlaceholderTransform() {
        return new MaskTransform(GlobalApp.CONTEXT, R.drawable.chat_receive_picture_placeholder);
    }

    @NonNull
    protected PictureHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_picture_item, parent, false);
        return new PictureHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Works only for PictureMsg items bound into PictureHolder views; anything else fails the
        // cast.
        bindPicture((PictureHolder) holder, (PictureMsg) item);
    }

    protected void bindPicture(@NonNull PictureHolder holder, @NonNull PictureMsg item) {

        // The avatar falls back to chat_icon_default_head both as the placeholder and on error.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);

        // The picture shows the placeholder drawable while loading and on error. Glide applies
        // transformations in the given order, so CenterCrop runs first and the mask transform
        // receives the already-cropped bitmap.
        Glide.with(GlobalApp.CONTEXT)
                .load(item.imgUrl)
                .placeholder(R.drawable.chat_receive_picture_placeholder)
                .error(R.drawable.chat_receive_picture_placeholder)
                .transform(new CenterCrop(GlobalApp.CONTEXT), createPlaceholderTransform())
                .into(holder.pictureImage);
        bindListeners(holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Handlers capture this bind's msg, so they are replaced every time a recycled holder is
     * bound.
     */
    private void bindListeners(PictureHolder holder, final PictureMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onResendClick(msg, v);
                }
            }
        });

        // Returns true to consume the long press, so the click handler set just below does not
        // also run for it.
        holder.pictureImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onContentLongClick(msg, v);
                }
                return true;
            }
        });
        holder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(msg, v);
                }
            }
        });
    }

    /**
     * Holds the avatar, badge and picture views from chat_receive_picture_item.
     * PrivatePictureBinder inflates the same layout.
     */
    public static class PictureHolder extends RecyclerView.ViewHolder{
        private ImageView headImage;
        private ImageView bigVIcon;
        private ImageView pictureImage;

        public PictureHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            pictureImage = (ImageView) itemView.findViewById(R.id.iv_chat_pic);
        }
    }
}

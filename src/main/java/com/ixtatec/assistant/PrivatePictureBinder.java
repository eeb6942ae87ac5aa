/*
 * Renders a received picture that may be private. bindPrivatePicture resets the picture view,
 * toggles the lock icon and private flag from isPrivate, and loads the image with a center crop
 * plus either a blurred mask or a plain mask. A random cache signature forces a new load on each
 * bind. Picture taps and long presses, avatar taps and lock taps are each forwarded to a different
 * MessageClickListener callback.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

import java.util.UUID;

public class PrivatePictureBinder extends ItemViewBinder {

    private MessageClickListener listener;

    public PrivatePictureBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Private pictures get BlurredMaskTransform and all others get MaskTransform. Both receive the
     * same placeholder drawable, and a new instance is created for every bind.
     */
    private BitmapTransformation createTransform(PrivatePictureMsg item) {
        return item.isPrivate
                ? new BlurredMaskTransform(GlobalApp.CONTEXT, R.drawable.chat_receive_picture_placeholder)
                : new MaskTransform(GlobalApp.CONTEXT, R.drawable.chat_receive_picture_placeholder);

    }

    @NonNull
    protected PrivatePictureHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_picture_item, parent, false);
        return new PrivatePictureHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes PrivatePictureMsg items and PrivatePictureHolder views; any other type throws
        // ClassCastException.
        bindPrivatePicture((PrivatePictureHolder) holder, (PrivatePictureMsg) item);
    }

    protected void bindPrivatePicture(@NonNull PrivatePictureHolder holder, @NonNull PrivatePictureMsg item) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // clean Picture.
        holder.pictureImage.setImageResource(R.drawable.chat_receive_picture_placeholder);
        // Exactly one of lockIcon and privateFlag is visible: the lock for private items and the
        // flag otherwise.
        holder.lockIcon.setVisibility(item.isPrivate ? View.VISIBLE : View.INVISIBLE);
        holder.privateFlag.setVisibility(item.isPrivate ? View.INVISIBLE : View.VISIBLE);
        // The random UUID signature gives each bind a cache key no earlier load used, so no cached
        // result is reused and the image is loaded and transformed again, including after
        // isPrivate changes. CenterCrop runs before the chosen mask transform.
        Glide.with(GlobalApp.CONTEXT)
                .load(item.imgUrl)
                .placeholder(R.drawable.chat_receive_picture_placeholder)
                .error(R.drawable.chat_receive_picture_placeholder)
                .signature(new StringSignature(UUID.randomUUID().toString()))// 防止缓存
                .transform(new CenterCrop(GlobalApp.CONTEXT), createTransform(item))
                .into(holder.pictureImage);
        bindListeners(holder, item);

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Rebuilt per bind so each handler reports the message the recycled row currently shows.
     */
    private void bindListeners(PrivatePictureHolder holder, final PrivatePictureMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(msg, v);
                }
            }
        });

        // A long press on the picture returns true, which consumes it so the tap handler below
        // does not also run.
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

        // The lock icon reports onStatusClick, whereas PrivateModBinder's lock reports
        // onContentClick. The icon is INVISIBLE for non-private items, so those rows cannot
        // trigger it.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick(msg, v);
                }
            }
        });

    }

    /**
     * Inflated from the same chat_receive_picture_item layout as PictureBinder, so that layout
     * must also provide iv_lock_icon and iv_private_flag, or setVisibility in the bind throws
     * NullPointerException.
     */
    public static class PrivatePictureHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView pictureImage;
        private ImageView lockIcon;
        private ImageView privateFlag;
        private ImageView bigVIcon;

        public PrivatePictureHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            pictureImage = (ImageView) itemView.findViewById(R.id.iv_chat_pic);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock_icon);
            privateFlag = (ImageView) itemView.findViewById(R.id.iv_private_flag);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
        }
    }

}

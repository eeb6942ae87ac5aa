/*
 * Renders a received GroupPictureMsg as a RecyclerView row with an avatar, a badge, a nickname
 * line and a picture. onBindViewHolder fills these on every bind. It loads the picture through
 * Glide with one placeholder drawable for both loading and error, and with a CenterCrop followed
 * by a MaskTransform. bindListeners then forwards avatar and picture gestures to the
 * MessageClickListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

import java.util.Locale;

public class GroupPictureViewBinder extends ItemViewBinder<GroupPictureMsg,
        GroupPictureViewBinder.GroupPictureViewHolder> {
    private MessageClickListener listener;

    public GroupPictureViewBinder(MessageClickListener listener) {
        // Stored as given. When it is null, every gesture handler below does nothing.
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupPictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull
            ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_receive_group_picture_item, parent, false);
        return new GroupPictureViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupPictureViewHolder holder, @NonNull final
    GroupPictureMsg item) {
        //加载头像
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R
                .drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so rows with and without isBigV keep the same layout.
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        //加载昵称
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.nickNameText.setText(item.getNickName());
        } else {
            // A non-empty title goes in parentheses ahead of the nickname: title T and nickname N
            // give "(T) N".
            holder.nickNameText.setText(String.format(Locale.CHINESE, "(%s) %s", item.getTitle(),
                    item.getNickName()));
        }
        //加载用户权限
        if (item.userRole == 2) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_manager_icon, 0, 0, 0);
        } else if (item.userRole == 4) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_icon_censor, 0, 0, 0);
        } else {
            // Any role other than 2 or 4 clears the left icon, so a recycled row does not keep one
            // from an earlier item.
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        //加载图片
        Glide.with(GlobalApp.CONTEXT).load(item.imgUrl).placeholder(R.drawable
                .chat_receive_picture_placeholder).error(R.drawable.chat_receive_picture_placeholder)
                .transform(new CenterCrop(GlobalApp.CONTEXT), createPlaceholderTransform()).into
                (holder.pictureView);

        bindListeners(holder, item);
    }

    /**
     * Builds a new MaskTransform from the placeholder drawable on each call. In the Glide chain it
     * is listed after CenterCrop, so it receives the already cropped bitmap.
     */
    private MaskTransform createPlaceholderTransform() {
        return new MaskTransform(GlobalApp.CONTEXT, R.drawable
                .chat_receive_picture_placeholder);
    }

    /**
     * Runs on every bind. The avatar tap goes to onResendClick and the avatar long press goes to
     * onAvatarClick. The picture's tap and long press go to the content callbacks.
     */
    private void bindListeners(GroupPictureViewHolder viewHolder, final GroupPictureMsg item) {
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });

        viewHolder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item, v);
                }
                // Returning true consumes the long press, so the avatar's tap handler does not
                // also fire.
                return true;
            }
        });

        viewHolder.pictureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(item, v);
                }
                return true;
            }
        });

        viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });
    }

    public static class GroupPictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private ImageView pictureView;
        private TextView nickNameText;

        /**
         * Child views are found once per inflated row and reused across all later binds.
         */
        public GroupPictureViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            pictureView = itemView.findViewById(R.id.iv_chat_pic);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);

        }

    }
}

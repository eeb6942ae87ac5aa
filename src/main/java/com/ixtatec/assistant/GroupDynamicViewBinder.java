/*
 * Renders a received GroupDynamicMsg as a RecyclerView row. The row has an avatar and a nickname
 * line with an optional title and a role icon. It also has a card holding an optional image with
 * rounded top corners, a title and a description. View lookups happen once in
 * GroupDynamicViewHolder. Because rows are recycled, onBindViewHolder resets every varying
 * property on each bind and then calls bindListeners, which attaches avatar and card handlers that
 * forward to the MessageClickListener.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupDynamicMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;

import java.util.Locale;

public class GroupDynamicViewBinder extends ItemViewBinder<GroupDynamicMsg, GroupDynamicViewBinder
        .GroupDynamicViewHolder> {

    private MessageClickListener listener;

    public GroupDynamicViewBinder(MessageClickListener listener) {
        this.listener = listener;
    }
    @NonNull
    @Override
    protected GroupDynamicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull
            ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_receive_dynamic_item, parent, false);
        return new GroupDynamicViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupDynamicViewHolder holder, @NonNull final
    GroupDynamicMsg item) {
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage,
                R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // A null or empty title shows the bare nickname. Otherwise the title goes in parentheses
        // before it: title T and nickname N give "(T) N".
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.nickNameText.setText(item.getNickName());
        } else {
            holder.nickNameText.setText(String.format(Locale.CHINESE, "(%s) %s", item.getTitle(),
                    item.getNickName()));
        }

        // userRole 2 and userRole 4 each put their own icon to the left of the nickname. Every
        // other value clears the drawables, so a recycled row does not keep an icon from an
        // earlier item.
        if (item.userRole == 2) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_manager_icon, 0, 0, 0);
        } else if (item.userRole == 4) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_icon_censor, 0, 0, 0);
        } else {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 6dp is converted to pixels for the screen density and applied only to the image's
        // top-left and top-right corners.
        int dip = DensityUtils.dip2px(GlobalApp.CONTEXT, 6f);
        holder.image.setDirectionAndRadius(dip, RoundCornerImageView.DIRECTION_TOP_LEFT,
                RoundCornerImageView.DIRECTION_TOP_RIGHT);

        // With no image URL, the image is set to GONE, which frees its space, and the title turns
        // opaque dark gray. With a URL, the image is shown, the title turns white and the URL is
        // loaded. Both branches set the colour so that recycled rows never keep a stale one.
        if (TextUtils.isEmpty(item.imageUrl)) {
            holder.image.setVisibility(View.GONE);
            holder.titleText.setTextColor(0xFF333333);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(Color.WHITE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, item.imageUrl, holder.image);
        }
        holder.descText.setText(item.desc);
        holder.titleText.setText(item.title);

        bindListeners(holder, item);
    }

    /**
     * Called on every bind, so each handler captures the item now shown rather than the item from
     * an earlier bind.
     */
    private void bindListeners(GroupDynamicViewHolder viewHolder, final GroupDynamicMsg item) {

        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });

        // A long press on the avatar goes to onAvatarClick, separately from the plain tap. It
        // returns true to consume the press so the tap does not also fire.
        viewHolder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item, v);
                }
                return true;
            }
        });

        // On the card area, a long press goes to onContentLongClick and a tap goes to
        // onContentClick. Returning true stops the long press from also counting as a tap.
        viewHolder.dynamicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(item, v);
                }
                return true;
            }
        });

        viewHolder.dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });
    }

    public static class GroupDynamicViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private TextView nickNameText;
        private RelativeLayout dynamicLayout;
        private RoundCornerImageView image;
        private TextView descText;
        private TextView titleText;

        public GroupDynamicViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            dynamicLayout = itemView.findViewById(R.id.rl_group_dynamic_layout);
            image = itemView.findViewById(R.id.riv_url);
            descText = itemView.findViewById(R.id.tv_dynamic_desc);
            titleText = itemView.findViewById(R.id.tv_dynamic_title);

        }

    }
}

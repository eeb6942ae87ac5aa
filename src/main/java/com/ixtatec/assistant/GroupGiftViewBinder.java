/*
 * Renders a received GroupGiftMsg as a RecyclerView row. The row shows the sender's avatar, badge
 * and nickname line, a note, a small gift image, and a gift card whose icon and texts depend on
 * giftType. onCreateViewHolder caches the child views once. onBindViewHolder rewrites them on
 * every bind for recycled rows and ends by calling bindListeners, which sends avatar and card taps
 * and long presses to the MessageClickListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupGiftMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

import java.util.Locale;

public class GroupGiftViewBinder extends ItemViewBinder<GroupGiftMsg,
        GroupGiftViewBinder.GroupGiftViewHolder> {
    private MessageClickListener listener;

    public GroupGiftViewBinder(MessageClickListener listener) {

        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupGiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull
            ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_receive_group_gift_item, parent, false);
        return new GroupGiftViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupGiftViewHolder holder, @NonNull final GroupGiftMsg item) {
        holder.noteText.setText(item.desc);
        // The small gift icon always gets giftUrl, whatever the giftType. The main gift icon below
        // is chosen by type.
        GlideUtils.loadImageView(GlobalApp.CONTEXT, item.giftUrl, holder.smallGiftIcon);

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R
                .drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // With a title present the line reads "(title) nickname". With an empty or null title it
        // shows the nickname alone.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.nickNameText.setText(item.getNickName());
        } else {
            holder.nickNameText.setText(String.format(Locale.CHINESE, "(%s) %s", item.getTitle(),
                    item.getNickName()));
        }

        // Role 2 and role 4 set their own left icon. All other roles clear it, so a recycled view
        // drops any stale icon.
        if (item.userRole == 2) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_manager_icon, 0, 0, 0);
        } else if (item.userRole == 4) {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .chat_icon_censor, 0, 0, 0);
        } else {
            holder.nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // giftType 2 uses a bundled all-members icon with fixed texts and ignores targetNickname,
        // giftName and giftCount. Every other type loads giftUrl into the icon and builds the
        // mention from targetNickname, so targetNickname N shows "@N". It also formats giftName
        // and giftCount into HTML-styled text.
        if (item.giftType == 2) {
            holder.giftIcon.setImageResource(R.drawable.chat_all_gift_icon);
            holder.memberDescText.setText("@全体成员");
            holder.giftDescText.setText("全员礼物");
        } else {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, item.giftUrl, holder.giftIcon);
            holder.memberDescText.setText("@" + item.targetNickname);
            holder.giftDescText.setText(Html.fromHtml(GlobalApp.CONTEXT.getString
                    (R.string.chat_str_group_donate_gift_desc, item.giftName, item.giftCount)));
        }

        bindListeners(holder, item);
    }

    /**
     * Runs on every bind, so every handler captures the item currently shown.
     */
    private void bindListeners(GroupGiftViewHolder viewHolder, final GroupGiftMsg item) {
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });

        // Long-pressing the avatar reports onAvatarClick. Returning true consumes the press, so
        // the avatar's tap handler does not also run.
        viewHolder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item, v);
                }
                return true;
            }
        });

        // The gift card takes both a tap and a long press, sent to onContentClick and
        // onContentLongClick respectively.
        viewHolder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });

        viewHolder.giftLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(item, v);
                }
                return true;
            }
        });
    }

    public static class GroupGiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView giftIcon;
        private ImageView smallGiftIcon;
        private ImageView bigVIcon;

        private TextView nickNameText;
        private TextView memberDescText;
        private TextView noteText;
        private TextView giftDescText;

        private RelativeLayout giftLayout;

        /**
         * Each lookup runs once per inflated view, so binds reuse these references instead of
         * searching the view tree again.
         */
        public GroupGiftViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            smallGiftIcon = itemView.findViewById(R.id.iv_gift_small_icon);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            memberDescText = itemView.findViewById(R.id.tv_member_desc);
            giftLayout = itemView.findViewById(R.id.rl_group_gift_layout);
            giftIcon = itemView.findViewById(R.id.iv_gift_icon);
            giftDescText = itemView.findViewById(R.id.tv_gift_desc);
            noteText = itemView.findViewById(R.id.tv_chat_group_note);
        }
    }
}

/*
 * Turns one group gift message into a recycled chat row for a multitype adapter.
 * onCreateViewHolder inflates the gift layout, and GiftViewHolder caches its views.
 * onBindViewHolder casts each item to GroupGiftMsg and passes it to bindItem. bindItem sets the
 * note, the small gift icon and the sender fields. It then picks, by giftType, between an
 * all-members display and a single-recipient display with gift name and count. Finally it updates
 * the send state and forwards avatar taps and card taps and long presses to the shared
 * MessageClickListener.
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
import com.melvabex.chat.bean.GroupGiftMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class SendGroupGiftViewBinder extends ItemViewBinder {

    /**
     * Shared callback target. It may be null; taps then do nothing and long presses are still
     * consumed.
     */
    private MessageClickListener listener;

    public SendGroupGiftViewBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebound on every bind so the handlers capture the current message of a recycled row. The
     * card layout carries both a tap handler and a long-press handler.
     */
    private void bindListeners(GiftViewHolder holder, final GroupGiftMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(msg, v);
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(msg, v);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true consumes the long press, so the card's tap handler does not also
                // fire after it.
                return true;
            }
        });


    }

    @NonNull
    protected GiftViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_send_group_gift_item, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object) {
        // The cast assumes this binder is registered only for GroupGiftMsg items; anything else
        // throws ClassCastException.
        bindItem((GiftViewHolder) viewHolder, (GroupGiftMsg) object);
    }

    protected void bindItem(@NonNull GiftViewHolder holder, @NonNull GroupGiftMsg msg) {

        holder.note.setText(msg.desc);
        // The small icon is loaded from giftUrl for every message, including the all-members case,
        // where the large icon uses a bundled drawable instead.
        GlideUtils.loadImageView(GlobalApp.CONTEXT, msg.giftUrl, holder.smallGiftIcon);
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so the layout does not shift between senders.
        holder.bigVIcon.setVisibility(msg.isBigV()? View.VISIBLE:View.INVISIBLE);
        holder.nickName.setVisibility(View.GONE);
        holder.nickName.setText(msg.getNickName());

        // role 2: manager, role 4: censor
        if (msg.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        }else if (msg.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        }else{
            // Clears a role icon left over from the previous message in a recycled row.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A giftType of 2 selects the all-members display: a bundled icon and two fixed Chinese
        // labels, with giftUrl, targetNickname, giftName and giftCount unused in this area. Any
        // other value, 0 included, takes the single-recipient branch.
        if (msg.giftType == 2) {
            holder.giftIcon.setImageResource(R.drawable.chat_all_gift_icon);
            holder.memberDesc.setText("@全体成员");
            holder.giftDesc.setText("全员礼物");
        }else {
            GlideUtils.loadImageView(GlobalApp.CONTEXT,msg.giftUrl,holder.giftIcon);
            // The recipient's nickname is prefixed with "@"; for example, targetNickname "abc"
            // shows "@abc".
            holder.memberDesc.setText("@" + msg.targetNickname);
            // giftName and giftCount are first formatted into the string resource, then
            // Html.fromHtml turns any HTML tags in the result into styled spans. Any styling of
            // this line therefore comes from markup in that resource.
            holder.giftDesc.setText(Html.fromHtml(GlobalApp.CONTEXT.getString(R.string.chat_str_group_donate_gift_desc, msg.giftName, msg.giftCount)));
        }
        // The send-state view is refreshed with this message and the listener on every bind.
        holder.sendState.updateMessageState(msg,listener);
        bindListeners(holder, msg);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    /**
     * Caches the row's child views once at creation. Each id must exist in
     * chat_send_group_gift_item, or its field stays null.
     */
    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private TextView nickName;
        private RelativeLayout layout;
        private TextView giftDesc;
        private ImageView giftIcon;
        private SendStateView sendState;
        private TextView note;
        private ImageView smallGiftIcon;
        private TextView memberDesc;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_group_gift_layout);
            giftDesc = (TextView) itemView.findViewById(R.id.tv_gift_desc);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
            sendState = (SendStateView) itemView.findViewById(R.id.send_chat_state);
            note = (TextView) itemView.findViewById(R.id.tv_chat_group_note);
            smallGiftIcon = (ImageView) itemView.findViewById(R.id.iv_gift_small_icon);
            memberDesc = (TextView) itemView.findViewById(R.id.tv_member_desc);
        }
    }
}

/*
 * Turns one group reward message into a recycled chat row for a multitype adapter. The adapter
 * calls onCreateViewHolder for each new row, which inflates the reward layout and caches its child
 * views in RewardViewHolder. For every item shown, it calls onBindViewHolder, which casts the item
 * and hands it to bindItem. bindItem fills the avatar, badge, nickname, role icon, note, score and
 * send state. It then attaches handlers that forward avatar taps and long presses to the shared
 * MessageClickListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupRewardMsg;
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class GroupRewardViewBinder extends ItemViewBinder {

    /**
     * Receives avatar, long-press and send-state callbacks. It may be null; taps then do nothing,
     * and long presses are still consumed.
     */
    private MessageClickListener listener;

    public GroupRewardViewBinder(MessageClickListener   listener) {
        this.listener = listener;
    }

    /**
     * Called at the end of every bind so the handlers capture the message shown now. Because
     * holders are recycled, each bind replaces the previous handlers rather than leaving them tied
     * to an earlier message.
     */
    private void bindListeners(RewardViewHolder holder, final GroupRewardMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(msg,v);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg,v);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // event is not passed on for further handling.
                return true;
            }
        });
    }

    @NonNull
    protected RewardViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_send_group_reward_item,parent,false);
        return new RewardViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object) {
        // The cast assumes the adapter registered this binder only for GroupRewardMsg items; any
        // other item type throws ClassCastException here.
        bindItem((RewardViewHolder) viewHolder, (GroupRewardMsg) object);
    }

    protected void bindItem(@NonNull RewardViewHolder holder, @NonNull GroupRewardMsg msg) {

        holder.note.setText(msg.desc);
        // Loads the sender avatar through GlideUtils into headImage, passing the default head
        // drawable in both drawable arguments.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,msg.getHeadUrl(),holder.headImage, R.drawable.chat_icon_default_head,R.drawable.chat_icon_default_head);

        // INVISIBLE rather than GONE keeps the badge's space, so the row keeps the same layout
        // whether or not the sender has the badge.
        holder.bigVIcon.setVisibility(msg.isBigV()? View.VISIBLE:View.INVISIBLE);
        holder.nickName.setVisibility(View.GONE);
        holder.nickName.setText(msg.getNickName());
        // role 2: manager, role 4: censor
        if (msg.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        }else if (msg.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        }else{
            // Clears any role icon left over from the message this recycled row showed before.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The score is formatted into the chat_str_group_reward_score string resource, so its
        // wording and placement come from that resource.
        holder.score.setText(GlobalApp.CONTEXT.getString(R.string.chat_str_group_reward_score,msg.score));
        // The send-state view gets the message and the listener again on every bind, because a
        // recycled row may still hold a different message's state.
        holder.sendState.updateMessageState(msg,listener);
        bindListeners(holder,msg);

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Looks up the row's child views once at creation so binds avoid repeated findViewById calls.
     * Each id must exist in chat_send_group_reward_item, or its field stays null.
     */
    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private SendStateView sendState;
        private TextView nickName;
        private TextView score;
        private RelativeLayout layout;
        private TextView note;

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            sendState = (SendStateView) itemView.findViewById(R.id.send_chat_state);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            score = (TextView) itemView.findViewById(R.id.tv_reward_score);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_group_reward_layout);
            note = (TextView) itemView.findViewById(R.id.tv_chat_group_note);
        }
    }



}

/*
 * Renders a received group reward message as one RecyclerView row. createHolder inflates the
 * layout and caches its views in GroupRewardHolder. onBindViewHolder casts the item and hands it
 * to bindReward, which fills the note, avatar, badge, nickname and score, then wires click
 * handlers. Every bind rewrites each view and listener, because a recycled holder still carries
 * the previous message's state.
 */
package com.ixtatec.assistant;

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
import com.melvabex.chat.bean.GroupRewardMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

import java.util.Locale;

public class GroupRewardBinder extends ItemViewBinder {

    /**
     * Receives every gesture from this binder's rows and may be null. Each handler checks it
     * first, so with a null listener the gestures are simply dropped.
     */
    private MessageClickListener listener;

    public GroupRewardBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected GroupRewardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_group_reward_item, parent, false);
        return new GroupRewardHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume this binder is registered only for GroupRewardMsg items with
        // GroupRewardHolder views; any other type throws ClassCastException here.
        bindReward((GroupRewardHolder) holder, (GroupRewardMsg) item);
    }

    protected void bindReward(@NonNull GroupRewardHolder holder, @NonNull GroupRewardMsg item) {
        holder.noteText.setText(item.desc);
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the same
        // whether or not the sender has the badge.
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // An empty or null title shows the bare nickname. Otherwise the title is bracketed in
        // front, so title "VIP" and nickname "sunny" become "(VIP) sunny".
        if(TextUtils.isEmpty(item.getTitle())){
            holder.nickName.setText(item.getNickName());
        }else{
            holder.nickName.setText(String.format(Locale.CHINESE, "(%s) %s", item.getTitle(), item.getNickName()));
        }

        // Role 2 puts chat_manager_icon left of the nickname and role 4 puts chat_icon_censor
        // there. The else branch clears the drawable so a recycled row never keeps another
        // sender's icon.
        if (item.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        } else if (item.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        } else {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // item.score is substituted into the chat_str_group_reward_score format string, so that
        // resource needs a placeholder matching the score's type.
        holder.rewardScore.setText(GlobalApp.CONTEXT.getString(R.string.chat_str_group_reward_score, item.score));

        bindListeners(holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Listeners are replaced on every bind because each anonymous handler captures this row's msg.
     * Handlers left from an earlier bind would report the earlier message.
     */
    private void bindListeners(GroupRewardHolder holder, final GroupRewardMsg msg) {

        // A plain tap on the avatar is reported through onResendClick, while a long press on it is
        // reported through onAvatarClick.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onResendClick(msg, v);
                }
            }
        });
        holder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null) {
                    listener.onAvatarClick(msg, v);
                }
                // Returning true consumes the long press, so the tap handler above does not also
                // fire.
                return true;
            }
        });

        holder.rewardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onContentLongClick(msg, v);
                }
                return true;
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout so that each bind avoids findViewById
     * calls. The layout must contain all six ids, or the bind hits a null view.
     */
    public static class GroupRewardHolder extends RecyclerView.ViewHolder{

        private ImageView headImage;
        private ImageView bigVIcon;
        private TextView nickName;
        private TextView rewardScore;
        private RelativeLayout rewardLayout;
        private TextView noteText;

        public GroupRewardHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            rewardScore = (TextView) itemView.findViewById(R.id.tv_reward_score);
            rewardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_group_reward_layout);
            noteText = (TextView) itemView.findViewById(R.id.tv_chat_group_note);
        }
    }
}

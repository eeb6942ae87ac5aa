/*
 * Renders a received room invitation. The holder caches the avatar, badge and invitation card
 * views, and bindInvite fills them from an InviteMsg before wiring gestures. Avatar taps go to
 * onResendClick. Taps and long presses on the card go to onContentClick and onContentLongClick on
 * the shared listener. Each call is skipped when that listener is null.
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
import com.melvabex.chat.bean.InviteMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class InviteBinder extends ItemViewBinder {

    private MessageClickListener listener;

    public InviteBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected InviteHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_invite_item, parent, false);
        return new InviteHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Requires InviteMsg items and InviteHolder views; a mismatched registration throws
        // ClassCastException here.
        bindInvite((InviteHolder) holder, (InviteMsg) item);
    }

    protected void bindInvite(@NonNull InviteHolder holder, @NonNull InviteMsg item) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's slot, so the card does not shift between senders with and
        // without it.
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);

        // The room icon passes chat_common_place_bg to GlideUtils twice, the same pattern used for
        // the avatar's default head.
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, item.roomIcon, holder.inviteIcon, R.drawable.chat_common_place_bg, R.drawable.chat_common_place_bg);
        // The title is concatenated from fromName, a fixed invitation phrase and roomName. Java
        // string concatenation turns a null name into the text "null".
        holder.inviteTitle.setText(item.fromName + "邀请你加入" + item.roomName);
        holder.inviteDesc.setText(item.roomDesc);

        bindListeners(holder, item);

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Listeners are rebuilt per bind because each one captures this bind's msg.
     */
    private void bindListeners(InviteHolder holder, final InviteMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onResendClick(msg, v);
                }
            }
        });

        // The card gets both a click and a long-click handler. The long-click handler returns
        // true, so a long press is not also delivered as a click.
        holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onContentClick(msg, v);
                }
            }
        });

        holder.inviteLayout.setOnLongClickListener(new View.OnLongClickListener() {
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
     * Caches the six views of chat_receive_invite_item once per inflation. Every id must exist in
     * that layout, or the bind dereferences null.
     */
    public static class InviteHolder extends RecyclerView.ViewHolder{

        private ImageView headImage;
        private ImageView bigVIcon;
        private RelativeLayout inviteLayout;
        private ImageView inviteIcon;
        private TextView inviteTitle;
        private TextView inviteDesc;

        public InviteHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            inviteIcon = (ImageView) itemView.findViewById(R.id.iv_invite_icon);
            inviteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_invite_layout);
            inviteTitle = (TextView) itemView.findViewById(R.id.tv_invite_title);
            inviteDesc = (TextView) itemView.findViewById(R.id.tv_invite_desc);
        }
    }
}

/*
 * Renders a received DiamondMsg as a RecyclerView row. onCreateViewHolder inflates the row once
 * and caches its child views in DiamondViewHolder. onBindViewHolder then fills the avatar, the
 * isBigV badge, the dimming and the status text on every bind or recycle. Each bind ends in
 * bindListeners, which points the row's handlers at the current item and forwards them to the
 * shared MessageClickListener.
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
import com.melvabex.chat.bean.DiamondMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class DiamondMsgViewBinder extends ItemViewBinder<DiamondMsg, DiamondMsgViewBinder
        .DiamondViewHolder> {

    /**
     * Shared by all rows this binder creates. It may be null, and each handler checks for null
     * before calling it.
     */
    private MessageClickListener listener;

    public DiamondMsgViewBinder(MessageClickListener listener) {

        this.listener = listener;
    }

    @NonNull
    @Override
    protected DiamondViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_receive_diamond_item, parent, false);
        return new DiamondViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiamondViewHolder holder, @NonNull final DiamondMsg item) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage,
                R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE hides the badge but keeps its space, so the layout does not shift between
        // items with and without isBigV.
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // A row that is received or timed out is drawn at half opacity. Setting 1.0f in the other
        // case is needed because a recycled holder may still be dimmed from an earlier item.
        holder.diamondLayout.setAlpha(item.hasReceive || item.timeOut ? 0.5f : 1.0f);

        holder.titleText.setText("真心如钻，好运相伴");
        // Timeout is checked first, so a timed-out item shows the expired label even when
        // hasReceive is also true. Only items that have not timed out reach the received branches.
        if (item.timeOut) {
            holder.descText.setText("已过期");
        } else if (!item.hasReceive) {
            holder.descText.setText("领取钻石");
        } else {
            // A received item shows one of two wordings, chosen by targetUserType: 0 picks the
            // first, and any other value picks the second.
            if (item.targetUserType == 0) {
                holder.descText.setText("已被领取");
            } else {
                holder.descText.setText("已领取");
            }
        }

        bindListeners(holder, item);
    }

    /**
     * Runs on every bind and replaces each listener, so a recycled view reports the item it now
     * shows, not the item captured by an earlier bind.
     */
    private void bindListeners(DiamondViewHolder viewHolder, final DiamondMsg item) {
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(item, v);
                }
                // Returning true consumes the long press, so the item's click listener does not
                // also fire for it.
                return true;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });
    }

    public static class DiamondViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private TextView titleText;
        private TextView descText;
        private RelativeLayout diamondLayout;

        public DiamondViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            diamondLayout = itemView.findViewById(R.id.rl_diamond_layout);
            titleText = itemView.findViewById(R.id.tv_diamond_title);
            descText = itemView.findViewById(R.id.tv_diamond_desc);
        }
    }
}

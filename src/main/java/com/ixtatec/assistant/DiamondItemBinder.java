/*
 * Renders a diamond chat message as a RecyclerView row for a multitype adapter. onCreateViewHolder
 * inflates the sent-diamond layout, and DiamondHolder looks up its views once. onBindViewHolder
 * then fills them from a DiamondMsg on every bind. Binding dims the card and picks its description
 * from the message's timeOut and hasReceive flags, passes send state to SendStateView, and sends
 * avatar taps, card taps and card long-presses to the MessageClickListener given at construction,
 * which may be null.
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
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class DiamondItemBinder extends ItemViewBinder<DiamondMsg, DiamondItemBinder.DiamondHolder> {

    /**
     * The same instance serves every row this binder binds, and it is also handed to SendStateView
     * for the send-state indicator.
     */
    private MessageClickListener listener;

    public DiamondItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so that binding a recycled row does not repeat the findViewById
     * lookups.
     */
    public static class DiamondHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private RelativeLayout diamondLayout;
        private TextView diamondTitle;
        private TextView diamondDesc;
        private SendStateView stateView;

        public DiamondHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            diamondLayout = itemView.findViewById(R.id.rl_diamond_layout);
            diamondTitle = (TextView) itemView.findViewById(R.id.tv_diamond_title);
            diamondDesc = (TextView) itemView.findViewById(R.id.tv_diamond_desc);
            stateView = itemView.findViewById(R.id.send_chat_state);
        }
    }

    @NonNull
    @Override
    protected DiamondHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createDiamondHolder(inflater, parent);
    }

    @NonNull
    protected DiamondHolder createDiamondHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View receiveView = inflater.inflate(R.layout.chat_send_diamond_item, parent, false);
        return new DiamondHolder(receiveView);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiamondHolder holder, @NonNull DiamondMsg item) {
        bindDiamondMessage(holder, item);
    }

    protected void bindDiamondMessage(@NonNull DiamondHolder holder, @NonNull DiamondMsg msg) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                msg.getHeadUrl(),
                holder.headImage,
                R.drawable.chat_icon_default_head,
                R.drawable.chat_icon_default_head);

        // INVISIBLE rather than GONE keeps the badge's space, so the avatar area does not shift
        // between rows with and without the badge.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);

        // Claimed or expired cards drop to half opacity. For example, hasReceive=true and
        // timeOut=false gives 0.5, and both false gives 1.
        holder.diamondLayout.setAlpha(msg.hasReceive || msg.timeOut ? 0.5f : 1f);
        holder.diamondTitle.setText("真心如钻，好运相伴");
        // timeOut is checked first, so an expired message shows the expired label even when
        // hasReceive is also set.
        if (msg.timeOut) {
            holder.diamondDesc.setText("已过期");
        } else if (!msg.hasReceive){
            // This branch covers a card that is neither expired nor claimed, and it shows the
            // amount: count 5 renders "x 5".
            holder.diamondDesc.setText("x " + msg.count);
        } else {
            // For a claimed card, targetUserType 0 picks one claimed label and any other value
            // picks the alternate one.
            if (msg.targetUserType == 0) {
                holder.diamondDesc.setText("已领取");
            } else {
                holder.diamondDesc.setText("已被领取");
            }
        }

        holder.stateView.updateMessageState(msg, listener);

        // Listeners are set again on each bind because a recycled holder would otherwise keep
        // closures over the message it showed before.
        bindClickListeners(holder, msg);
    }

    private void bindClickListeners(final DiamondHolder holder, final DiamondMsg msg) {

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });

        holder.diamondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onContentClick(msg, view);
            }
        });

        holder.diamondLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onContentLongClick(msg, v);
                // Returning true consumes the long-press, so the card's tap listener does not also
                // fire.
                return true;
            }
        });
    }



}

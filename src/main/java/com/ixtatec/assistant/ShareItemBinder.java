/*
 * Renders a share card chat message as a RecyclerView row. onCreateViewHolder inflates the
 * received-share layout, ShareHolder resolves its views once, and onBindViewHolder fills the
 * avatar, badge, icon, title and description from a ShareMsg. Images load through GlideUtils, and
 * the two text fields are set straight from title and content. Avatar taps, card taps and card
 * long-presses go to the MessageClickListener passed at construction, which is checked for null at
 * each call.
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
import com.melvabex.chat.bean.ShareMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class ShareItemBinder extends ItemViewBinder<ShareMsg, ShareItemBinder.ShareHolder> {

    private MessageClickListener listener;

    public ShareItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the card's views so that recycled rows skip findViewById on each bind.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private ImageView shareIcon;
        private RelativeLayout shareLayout;
        private TextView titleText;
        private TextView descText;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            shareIcon = itemView.findViewById(R.id.iv_share_icon);
            shareLayout = itemView.findViewById(R.id.rl_share_layout);
            titleText = itemView.findViewById(R.id.tv_share_title);
            descText = itemView.findViewById(R.id.tv_share_desc);
        }
    }

    @NonNull
    @Override
    protected ShareHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createShareHolder(inflater, parent);
    }

    @NonNull
    protected ShareHolder createShareHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated without being attached, because RecyclerView adds it to parent
        // itself.
        View receiveView = inflater.inflate(R.layout.chat_receive_share_item, parent, false);
        return new ShareHolder(receiveView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShareHolder holder, @NonNull ShareMsg item) {
        bindShareMessage(holder, item);
    }

    protected void bindShareMessage(@NonNull ShareHolder holder, @NonNull ShareMsg msg) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                msg.getHeadUrl(),
                holder.headImage,
                R.drawable.chat_icon_default_head,
                R.drawable.chat_icon_default_head);

        // GONE, unlike the INVISIBLE used by the other binders here, removes the badge's space
        // when it is absent, so neighbouring views can take that space.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.GONE);

        // The share icon uses the common placeholder background for both drawable arguments
        // instead of the default head drawable.
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,
                msg.icon,
                holder.shareIcon,
                R.drawable.chat_common_place_bg,
                R.drawable.chat_common_place_bg);

        // Title and content are set on every bind so that recycled rows do not keep the previous
        // card's text.
        holder.titleText.setText(msg.title);

        holder.descText.setText(msg.content);

        bindClickListeners(holder, msg);

    }

    /**
     * Runs on every bind so each listener captures the message now shown. Unlike the gift row, the
     * card gets both a tap handler and a long-press handler.
     */
    private void bindClickListeners(final ShareHolder holder, final ShareMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onContentClick(msg, view);
            }
        });

        holder.shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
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

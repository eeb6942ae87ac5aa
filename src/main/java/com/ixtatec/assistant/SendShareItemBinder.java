/*
 * Binds an outgoing share card: the sender's avatar, big-V badge, a share icon with a placeholder
 * for loading and error, a title from msg.title, a description from msg.content, and the send
 * state. The holder caches its views once, so each bind only sets content.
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
import com.melvabex.chat.view.SendStateView;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class SendShareItemBinder extends ItemViewBinder<ShareMsg, SendShareItemBinder.ShareHolder> {

    /**
     * Passed to the send-state view on each bind.
     */
    private MessageClickListener listener;

    public SendShareItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners(ShareHolder holder, final ShareMsg msg) {
    }

    @NonNull
    @Override
    protected ShareHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates detached; RecyclerView attaches the view, and the parent supplies layout
        // params.
        View container = inflater.inflate(R.layout.chat_send_share_item, parent, false);
        return new ShareHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShareHolder holder, @NonNull ShareMsg msg) {
        // The avatar uses the default head image for both loading and failure.
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, msg.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // The share icon shows chat_common_place_bg while loading and on error.
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, msg.icon, holder.shareIcon, R.drawable.chat_common_place_bg, R.drawable.chat_common_place_bg);
        // INVISIBLE keeps the badge's space in the row.
        holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        holder.shareTitle.setText(msg.title);
        // The description shows the message's content field.
        holder.shareDesc.setText(msg.content);
        // Gives the send-state view this message and the listener.
        holder.sendState.updateMessageState(msg, listener);
        bindClickListeners(holder, msg);
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, bigVIcon, shareIcon;
        private RelativeLayout shareLayout;
        private TextView shareTitle, shareDesc;
        private SendStateView sendState;

        /**
         * Views are looked up once per inflated item, so binding touches only content.
         */
        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            shareIcon = itemView.findViewById(R.id.iv_share_icon);
            shareLayout = itemView.findViewById(R.id.rl_share_layout);
            shareTitle = itemView.findViewById(R.id.tv_share_title);
            shareDesc = itemView.findViewById(R.id.tv_share_desc);
            sendState = itemView.findViewById(R.id.send_chat_state);
        }
    }
}

/*
 * Renders a received GiftMsg as a RecyclerView row. The created view's children are looked up once
 * into GiftViewHolder. On every bind, onBindViewHolder fills the avatar, the badge, the note, the
 * gift image and a formatted description from the item. bindListeners then routes avatar taps and
 * long presses on the gift area to the MessageClickListener.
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
import com.melvabex.chat.bean.GiftMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;

public class GiftMsgViewBinder extends ItemViewBinder<GiftMsg,
        GiftMsgViewBinder.GiftViewHolder> {
    private MessageClickListener listener;

    public GiftMsgViewBinder(MessageClickListener listener) {

        this.listener = listener;
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup
            parent) {
        View root = inflater.inflate(R.layout.chat_receive_gift_item, parent, false);
        return new GiftViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull final GiftMsg item) {
        holder.noteText.setText(item.desc);

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage,
                R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // INVISIBLE keeps the badge's space, so rows with and without isBigV line up the same way.
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);
        // The gift image uses the default head drawable for both its loading state and its error
        // state.
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, item.giftUrl, holder.giftIcon,
                R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // The string resource is formatted with giftName and giftCount, then parsed with
        // Html.fromHtml, so markup in the resource shows as styled text rather than literally.
        holder.descText.setText(Html.fromHtml(GlobalApp.CONTEXT.getString(
                R.string.chat_str_group_donate_gift_desc, item.giftName, item.giftCount)));

        bindListeners(holder, item);
    }

    /**
     * Runs on every bind, so each handler captures the current item. Only the avatar tap and the
     * long press on the gift area are wired here.
     */
    private void bindListeners(GiftViewHolder viewHolder, final GiftMsg item) {
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });

        viewHolder.giftLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(item, v);
                }
                // Returning true marks the long press as handled, so no click is dispatched after
                // it.
                return true;
            }
        });
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private RelativeLayout giftLayout;
        private ImageView giftIcon;
        private TextView descText;
        private TextView noteText;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_img);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);
            giftLayout = itemView.findViewById(R.id.rl_group_gift_layout);
            giftIcon = itemView.findViewById(R.id.iv_gift_icon);
            descText = itemView.findViewById(R.id.tv_gift_desc);
            noteText = itemView.findViewById(R.id.tv_chat_group_note);
        }
    }
}

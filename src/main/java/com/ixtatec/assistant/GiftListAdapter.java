/*
 * Shows one page of gifts as selectable cells for a gift panel, highlighting the cell whose
 * GiftInfo is the callback's current selection. Clicking a cell refreshes the whole adapter and
 * then reports the gift to the callback, so the highlight follows whatever getSelectedGift returns
 * on the next bind. Images load through GlideUtils with the application context.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.gift.GiftPanelCallback;
import com.melvabex.gift.R;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter {
    private List<GiftInfo> gifts;
    private GiftPanelCallback listener;

    public GiftListAdapter(List<GiftInfo> gifts, GiftPanelCallback listener) {
        this.gifts = gifts;
        this.listener = listener;
    }

    public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(View.inflate(parent.getContext(), R.layout.common_gift_item_layout, null));
    }

    public void bindHolder(GiftViewHolder holder, int position) {
        final GiftInfo gift = gifts.get(position);
        GlideUtils.loadImageView(GlobalApp.CONTEXT, gift.giftImage, holder.icon);
        holder.title.setText(gift.giftName);
        // Selection is decided by identity, not equality, so only the same GiftInfo instance the
        // callback returns is highlighted.
        holder.background.setSelected(listener.getSelectedGift() == gift);
        // A positive score shows the score with the points suffix; otherwise the diamond price is
        // shown, so a gift with score 0 and diamond 10 reads as 10 with the diamond suffix.
        holder.price.setText(gift.score > 0 ? gift.score + "积分" : gift.diamond + "钻石");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebind that notifyDataSetChanged requests runs on a later layout pass, after
                // onGiftSelected has returned.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onGiftSelected(gift);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public ImageView icon;
        public TextView title;
        public TextView price;

        public GiftViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.v_background);
            icon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
            title = (TextView) itemView.findViewById(R.id.tv_gift_title);
            price = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }
}

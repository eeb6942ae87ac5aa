/*
 * Binds ad cards in a MultiType RecyclerView list and lets the user dismiss a card by picking a
 * close reason. Each holder caches its views and the index of the picked reason chip. Every bind
 * clears and rebuilds the chips and hides the reason panel. Confirm asks the CardActionListener to
 * delete the card only when a reason is picked, and touch-up points and taps on the card also go
 * to that listener.
 */
package com.ixtatec.assistant;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.feed.R;
import com.melvabex.feed.m.ADCardWithoutCorner;

public class AdCardItemBinder extends ItemViewBinder {
    /**
     * Receives the delete, click and touch callbacks for every card this binder binds; set once in
     * the constructor.
     */
    private CardActionListener listener;

    //关闭理由
    private String[] closeReasons = {"看过了", "素材质量不高", "不看广告", "虚假广告"};

    public AdCardItemBinder(CardActionListener cardActionListener) {
        this.listener = cardActionListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Throws ClassCastException for any item that is not an ADCardWithoutCorner, so this
        // binder must be registered for that type only.
        ADCardWithoutCorner card = (ADCardWithoutCorner) item;
        bindAdCard((AdCardViewHolder) holder, card);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }


    @NonNull
    protected AdCardViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied against the RecyclerView.
        View layout = inflater.inflate(R.layout.feed_transparent_card_item, null);
        return new AdCardViewHolder(layout);
    }

    /**
     * All listeners are set again on every bind because holders are recycled; each closure
     * captures this card, so a reused holder would otherwise act on the card it showed before.
     */
    protected void bindAdCard(@NonNull AdCardViewHolder holder, @NonNull final ADCardWithoutCorner card) {
        //广告关闭
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.reasonsPanel.setVisibility(View.VISIBLE);
            }
        });
        //执行广告删除
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reason picked, confirm only hides the panel (INVISIBLE, so it keeps its
                // space) and the card stays in the list.
                if (holder.selectedReason == -1) {
                    holder.reasonsPanel.setVisibility(View.INVISIBLE);
                } else {
                    //从列表中移除当前项目
                    listener.onItemDelete(card);
                }
            }
        });

        int len = closeReasons.length;
        // Resets the recycled holder: no chips, no selection, panel hidden, and confirm text back
        // to the colors captured in the constructor. Without this, a holder reused from a card
        // with a picked reason would show a stale highlight.
        holder.reasonLayout.removeAllViews();
        holder.selectedReason = -1;
        holder.reasonsPanel.setVisibility(View.GONE);
        holder.confirmButton.setTextColor(holder.defaultConfirmColors);

        for (int i = 0; i < len; i++) {
            // The tag holds i, which equals the chip's child index in reasonLayout because chips
            // are added in order right after removeAllViews; the click handler relies on that
            // match.
            TextView textView = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.feed_close_ad_reason_item, null);
            textView.setBackgroundResource(R.drawable.feed_ad_close_reason_gray_stroke_shape_bg);
            textView.setTextColor(0xff999999);
            textView.setTag(i);
            textView.setText(closeReasons[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reverts the previously picked chip by child index. Example: picking chip 1
                    // and then chip 3 reverts child 1, highlights child 3 and leaves
                    // selectedReason at 3.
                    if (holder.selectedReason != -1) {
                        holder.reasonLayout.getChildAt(holder.selectedReason).setBackgroundResource(R.drawable.feed_ad_close_reason_gray_stroke_shape_bg);
                        ((TextView) holder.reasonLayout.getChildAt(holder.selectedReason)).setTextColor(0xff999999);
                    }
                    holder.selectedReason = (int) v.getTag();
                    v.setBackgroundResource(R.drawable.feed_ad_close_reason_green_stroke_shape_bg);
                    ((TextView) v).setTextColor(0xff57d1b3);
                    holder.confirmButton.setTextColor(0xff57d1b3);
                }
            });
            holder.reasonLayout.addView(textView);
        }

        //广告View的点击事件监听
        holder.itemView.setOnTouchListener((v, event) -> {
            // Only ACTION_UP is reported, with screen-relative raw coordinates; returning false
            // leaves the event unconsumed, so the click listener below still fires.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    listener.onTouchAdView(event.getRawX(), event.getRawY());
                    break;
            }
            return false;
        });
        //广告的点击事件监听
        holder.itemView.setOnClickListener(v -> listener.onItemClick(card));

    }

    public class AdCardViewHolder extends RecyclerView.ViewHolder {
        //需要关闭的区域
        public ImageView closeButton;
        //选择关闭原因
        public RelativeLayout reasonsPanel;
        public FlowLayout reasonLayout;
        public TextView confirmButton;
        /**
         * Index into closeReasons and into reasonLayout's children, or -1 for none. Each holder
         * keeps its own, and each bind resets it.
         */
        public int selectedReason = -1;
        public ColorStateList defaultConfirmColors;

        public AdCardViewHolder(View itemView) {
            super(itemView);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_ad_close);
            reasonsPanel = (RelativeLayout) itemView.findViewById(R.id.rl_feed_ad_close);
            confirmButton = (TextView) itemView.findViewById(R.id.tv_cancel_or_sure);
            // Read before any bind changes the color, so every bind can restore the layout's
            // original confirm text colors.
            defaultConfirmColors = confirmButton.getTextColors();
            reasonLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout_reason);
        }
    }
}

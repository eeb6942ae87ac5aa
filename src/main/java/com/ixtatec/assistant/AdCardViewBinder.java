/*
 * Renders advertisement cards in a MultiType RecyclerView list and runs a close flow inside the
 * card before the card is removed. onCreateViewHolder inflates the card layout through
 * createHolder. onBindViewHolder casts each item to AdCard and hands it to bindAd, which resets
 * the recycled holder and wires every listener. Tapping the close icon shows a panel of reason
 * chips, and picking a chip stores its index in the holder. The confirm button forwards the ad to
 * the CardActionListener for deletion only once a reason is held, and touches and taps on the card
 * also go to that listener.
 */
package com.ixtatec.assistant;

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
import com.melvabex.feed.m.AdCard;

public class AdCardViewBinder extends ItemViewBinder {

    /**
     * Receives delete, click and touch callbacks. It is called without a null check, so a null
     * listener fails on the first such event.
     */
    private CardActionListener listener;

    /**
     * Reasons shown as chips, in this order. Each chip's tag is its index here, which is also its
     * child index in reasonLayout.
     */
    private String[] closeReasons = {"看过了","素材质量不高", "不看广告","虚假广告"};

    public AdCardViewBinder(CardActionListener listener){
        this.listener = listener;
    }

    @NonNull
    protected AdCardViewBinder.AdCloseHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdCardViewBinder.AdCloseHolder(inflater.inflate(R.layout.feed_corner_transparent_card_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindAd((AdCardViewBinder.AdCloseHolder) holder, (AdCard) item);
    }

    protected void bindAd(@NonNull AdCardViewBinder.AdCloseHolder holder, @NonNull AdCard ad) {
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the reason panel, which bindAd starts as GONE.
                holder.closeLayout.setVisibility(View.VISIBLE);


            }
        });
        // swallow touches so they do not reach the card underneath
        holder.closeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no chip is selected, so the panel is hidden instead of the ad being
                // deleted.
                if(holder.selectedReason == -1){
                    //需要选择原因才能提交关闭广告
                    holder.closeLayout.setVisibility(View.INVISIBLE);
                }else{
                    listener.onItemDelete(ad);
                }
            }
        });
        // Holders are recycled, so the selection and panel state left by the previously bound ad
        // must be cleared before this ad is shown.
        holder.selectedReason = -1;
        holder.closeLayout.setVisibility(View.GONE);
        // Clearing first keeps one chip per reason. Without it each rebind would append another
        // full set, and child indices would stop matching the tags.
        holder.reasonLayout.removeAllViews();
        for (int i = 0; i < closeReasons.length; i++) {
           final TextView tv = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.feed_close_ad_reason_item, null);
            tv.setBackgroundResource(R.drawable.feed_ad_close_reason_gray_stroke_shape_bg);
            tv.setTextColor(0xff999999);
            // The tag carries the reason index that the click handler writes to selectedReason and
            // later passes to getChildAt.
            tv.setTag(i);
            tv.setText(closeReasons[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one chip is highlighted at a time, so the previously selected child
                    // gets the gray style back before the new one is marked. For example,
                    // selecting index 2 after index 0 restores child 0 and then highlights child
                    // 2.
                    if (holder.selectedReason != -1) {
                        holder.reasonLayout.getChildAt(holder.selectedReason).setBackgroundResource(R.drawable.feed_ad_close_reason_gray_stroke_shape_bg);
                        ((TextView) holder.reasonLayout.getChildAt(holder.selectedReason)).setTextColor(0xff999999);
                    }
                    holder.selectedReason = (int) v.getTag();
                    v.setBackgroundResource(R.drawable.feed_ad_close_reason_green_stroke_shape_bg);
                    ((TextView) v).setTextColor(0xff57d1b3);
                    // Once any reason is chosen, the confirm button switches to the highlight
                    // colour and the confirm label.
                    holder.confirmButton.setTextColor(0xff57d1b3);
                    holder.confirmButton.setText("确认");
                }
            });
            holder.reasonLayout.addView(tv);
        }
        // Returning false leaves the event unconsumed, so the click listener below still fires.
        // Only ACTION_UP reports its screen-absolute coordinates.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        listener.onTouchAdView(event.getRawX(), event.getRawY());
                        break;
                }

                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(ad);
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Non-static holder for the ad card views. selectedReason is per-holder state, where -1 means
     * nothing is chosen.
     */
    public class AdCloseHolder extends RecyclerView.ViewHolder{
        public ImageView closeIcon;
        public RelativeLayout closeLayout;
        public TextView confirmButton;
        public FlowLayout reasonLayout;
        public int selectedReason = -1;

        public AdCloseHolder(View view) {
            super(view);
            closeIcon = (ImageView) view.findViewById(R.id.iv_ad_close);
            closeLayout = (RelativeLayout)view.findViewById(R.id.rl_feed_ad_close);
            confirmButton =(TextView) view.findViewById(R.id.tv_cancel_or_sure);
            reasonLayout = (FlowLayout)view.findViewById(R.id.flow_layout_reason);
        }
    }

}

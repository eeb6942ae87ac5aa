/*
 * Shows a tap-to-pick gift list in a popup that drops down from an anchor view. showGiftPopup
 * inflates the popup content and gives it a fixed 216×221 dp size. It fills a two-column grid with
 * GiftAdapter and shows the popup below the anchor. The adapter keeps the same PopupWindow, so
 * tapping a gift hands the GiftInfo to the listener and then closes the popup the adapter belongs
 * to.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.DensityUtils;

import java.util.List;

public class GiftListPopup {

    public static void showGiftPopup(Activity activity, View showView, List<GiftInfo> gifts,
                                     GiftSelectListener listener) {

        // Inflated with no parent, so the PopupWindow's explicit size below decides the content
        // size, not the layout's own params.
        View inflate = View.inflate(GlobalApp.CONTEXT, R.layout.chat_popwindow_message_long_click, null);

        // Both dimensions are given in dp and converted to pixels for the current density.
        final PopupWindow popupWindow = new PopupWindow(inflate, DensityUtils.dp2px(GlobalApp.CONTEXT, 216f),
                DensityUtils.dp2px(GlobalApp.CONTEXT, 221f));

        final RecyclerView mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycle_view);

        mRecyclerView.setLayoutManager(new GridLayoutManager(GlobalApp.CONTEXT, 2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the popup so that an item click can dismiss it.
        mRecyclerView.setAdapter(new GiftAdapter(gifts, popupWindow, listener));

        // A non-null background together with outside-touchable lets a tap outside dismiss the
        // popup, which older platform levels need.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take key input, so the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        // Shifts the popup 50 dp right of the anchor's left edge and 4 pixels below its bottom;
        // the 4 is a raw pixel value, not dp.
        popupWindow.showAsDropDown(showView, DensityUtils.dip2px(activity, 50f), 4);
    }

    /**
     * Looks up the four child views once, so each bind only sets their content.
     */
    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView scoreView;
        private View backgroundView;

        public GiftViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_gift_title);
            iconView = (ImageView) v.findViewById(R.id.iv_gift_icon);
            scoreView = (TextView) v.findViewById(R.id.tv_score);
            backgroundView = v.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Extends the raw RecyclerView.Adapter, so onCreateViewHolder and onBindViewHolder pass
     * through the typed createItemViewHolder and bindItemViewHolder.
     */
    public static class GiftAdapter extends RecyclerView.Adapter {

        /**
         * May be null; getItemCount then reports zero items.
         */
        private List<GiftInfo> gifts;

        private PopupWindow popupWindow;

        private GiftSelectListener listener;


        public GiftAdapter(List<GiftInfo> gifts, PopupWindow popupWindow
                , GiftSelectListener listener) {
            this.gifts = gifts;
            this.popupWindow = popupWindow;
            this.listener = listener;
        }

        public GiftViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new GiftViewHolder(View.inflate(GlobalApp.CONTEXT, R.layout.chat_popwindow_gift_info_item, null));
        }

        public void bindItemViewHolder(GiftViewHolder holder, int position) {
            final GiftInfo giftInfo = gifts.get(position);
            holder.titleView.setText(giftInfo.giftName);
            // A score of zero means the gift is priced in diamonds, e.g. score 0 and diamond 30
            // shows "30钻石". Any other score, e.g. 15, shows "15积分", and diamond is not shown.
            if (giftInfo.score == 0) {
                holder.scoreView.setText(giftInfo.diamond + "钻石");
            } else {
                holder.scoreView.setText(giftInfo.score + "积分");
            }
            // The listener is set again on every bind, so a recycled row always acts on the gift
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGiftSelected(giftInfo);
                    }
                    // The popup is dismissed even when no listener was given.
                    popupWindow.dismiss();
                }
            });
            // Loads giftImage into the icon through GlideUtils with the application context.
            GlideUtils.loadImageView(GlobalApp.CONTEXT, giftInfo.giftImage, holder.iconView);
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever makes GiftViewHolder instances.
            bindItemViewHolder((GiftViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

    }
}

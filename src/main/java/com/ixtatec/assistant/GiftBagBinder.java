/*
 * Binds one gift bag row and picks one of three states from the bean: already taken, fully used,
 * or still available. The taken and available states show a progress bar with the remaining share,
 * while the fully used state replaces it with a count line. Tapping the row opens the activation
 * code screen for the bag. Tapping the action button reports the bag to the callback given at
 * construction.
 */
package com.ixtatec.assistant;

import static com.melvabex.common.GlobalApp.CONTEXT;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.activity.GameDetailActivationCodeActivity;
import com.melvabex.game.bean.GameGiftBagInfo;

public class GiftBagBinder extends ItemViewBinder {
    /**
     * May be null, in which case the action button does nothing.
     */
    private GameDetailCallback callback;

    public GiftBagBinder(GameDetailCallback callback) {
        this.callback = callback;
    }

    @NonNull
    protected GiftBagViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GiftBagViewHolder(View.inflate(CONTEXT, R.layout.game_detail_gift_bag_item, null));
    }

    protected void bindGiftBag(@NonNull GiftBagViewHolder holder, @NonNull GameGiftBagInfo data) {
        holder.titleView.setText(data.getGpTitle());
        holder.descView.setText(data.getGpDesc());
        // Being taken is checked before the used rate, so a taken bag shows the taken look even at
        // a rate of 100.
        if (data.isOccupyed()) {
            holder.countView.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            // The bar shows the used share while the text shows what remains. For example, a rate
            // of 30 fills the bar to 30 and prints 70 followed by a percent sign.
            holder.progressBar.setProgress(data.getUsedRate());
            holder.progressText.setText(CONTEXT.getString(R.string.game_str_gift_bag_progress, 100 - data.getUsedRate()) + "%");
            holder.actionView.setText(CONTEXT.getString(R.string.game_str_gift_bag_already_receive));
            holder.actionView.setTextColor(CONTEXT.getResources().getColor(R.color.game_c_99));
            holder.actionView.setBackgroundResource(R.drawable.game_gift_bag_receive_bg);
        } else {
            // Only a rate of exactly 100 switches to the count view; any other rate for an untaken
            // bag goes to the available branch.
            if (data.getUsedRate() == 100) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.countView.setVisibility(View.VISIBLE);
                String remain = CONTEXT.getString(R.string.game_str_search_count, data.getPanTimes());
                SpannableStringBuilder ssb = new SpannableStringBuilder(remain);
                // Highlight the count that follows the two leading characters
                ForegroundColorSpan fcs = new ForegroundColorSpan(CONTEXT.getResources().getColor(R.color.game_theme_green_color));
                // The span covers as many characters as the count has digits, so panTimes 15 gives
                // indexes 2 to 4. This relies on the formatted string placing the number right
                // after its first two characters.
                ssb.setSpan(fcs, 2, String.valueOf(data.getPanTimes()).length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.countView.setText(ssb);
                holder.actionView.setText(CONTEXT.getString(R.string.game_str_search_gift_bag));
                holder.actionView.setTextColor(CONTEXT.getResources().getColor(R.color.game_white));
                holder.actionView.setBackgroundResource(R.drawable.common_sure_selector);
            } else {
                // Each branch sets both views' visibility, so a recycled holder never shows the
                // view left over from the previous state.
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.GONE);
                holder.progressBar.setProgress(data.getUsedRate());
                holder.progressText.setText(CONTEXT.getString(R.string.game_str_gift_bag_progress, 100 - data.getUsedRate()) + "%");
                holder.actionView.setText(CONTEXT.getString(R.string.game_str_gift_bag_receive));
                holder.actionView.setTextColor(CONTEXT.getResources().getColor(R.color.game_color_white));
                holder.actionView.setBackgroundResource(R.drawable.common_sure_selector);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailActivationCodeActivity.start(CONTEXT, data.getGpId());
            }
        });

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onGiftBag(data);
                }
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindGiftBag((GiftBagViewHolder) holder, (GameGiftBagInfo) data);
    }

    /**
     * Views are looked up once at construction and reused by every bind.
     */
    public static class GiftBagViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descView, progressText, actionView, countView;
        public ProgressBar progressBar;
        public LinearLayout progressLayout;

        public GiftBagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            progressText = itemView.findViewById(R.id.tv_progress);
            actionView = itemView.findViewById(R.id.tv_action);
            progressBar = itemView.findViewById(R.id.pb_progress);
            progressLayout = itemView.findViewById(R.id.ll_progress);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }
}

/*
 * Lists received-gift history in a RecyclerView, one row per GiftHistory entry showing the
 * sender's round avatar, name, a time-and-description line, the gift image and the count.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, which inflate
 * the row and fill it from the entry at the bound position. The list passed in is held by
 * reference, so the row count follows whatever the caller's list holds when getItemCount runs.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.login.R;
import com.melvabex.login.account.GiftHistoryBean;

import java.util.ArrayList;

public class GiftHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GiftHistoryBean.GiftHistory> histories ;

    public class GiftHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView userIcon;
        private TextView userName;
        private TextView fromText;
        private ImageView giftIcon;
        private TextView giftCount;
        public GiftHistoryViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.gift_user_icon);
            userName = (TextView) itemView.findViewById(R.id.gift_user_name);
            fromText = (TextView) itemView.findViewById(R.id.gift_from);
            giftIcon = (ImageView) itemView.findViewById(R.id.gift_icon);
            giftCount = (TextView) itemView.findViewById(R.id.gift_count);
        }
    }

    public GiftHistoryAdapter(Context context, ArrayList<GiftHistoryBean.GiftHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    /**
     * Inflating with parent and false applies the parent's layout params to the row while leaving
     * attachment to RecyclerView.
     */
    public GiftHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.account_gift_history_item,parent,false);
        return new GiftHistoryViewHolder(view);
    }

    /**
     * The default head drawable serves as both placeholder and error image for the avatar. The
     * middle line joins time and description with " . ", so time A and description B read "A . B".
     * The count is concatenated with an empty string because setText with a bare int would be
     * taken as a resource id.
     */
    public void bindHolder(GiftHistoryViewHolder holder,int position) {
        GlideUtils.loadCircleImage(context, histories.get(position).getUserIcon(), holder.userIcon,R.drawable.account_icon_default_head
                ,R.drawable.account_icon_default_head);
        GlideUtils.loadImageView(context, histories.get(position).getGiftImage(), holder.giftIcon);
        holder.fromText.setText(histories.get(position).getTimeDesc()+" . "+ histories.get(position).getDesc());
        holder.userName.setText(histories.get(position).getUserName());
        holder.giftCount.setText(histories.get(position).getGiftCount() + "");
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GiftHistoryViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return  createHolder(parent,viewType);
    }
}

/*
 * Binds gift detail rows in a MultiType list: the gift image loaded with Glide, its name, its
 * description and a count badge. createHolder inflates the row layout and GiftDetailHolder caches
 * its views. bindGift fills them from each DynamicGiftsBean, and no listeners are attached.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.DynamicGiftInfoResponse;

public class GiftDetailViewBinder  extends ItemViewBinder {

    @NonNull
    protected GiftDetailHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GiftDetailHolder(inflater.inflate(R.layout.feed_gift_detail_item_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindGift((GiftDetailHolder) holder, (DynamicGiftInfoResponse.DynamicGiftsBean) item);
    }

    protected void bindGift(@NonNull GiftDetailHolder holder, @NonNull DynamicGiftInfoResponse.DynamicGiftsBean bean) {
        GlideUtils.loadImageView(GlobalApp.CONTEXT,bean.getGiftImage(),holder.giftIcon);
        holder.giftDesc.setText(bean.getDesc());
        holder.giftName.setText(bean.getGiftName());
        // A zero count hides the badge. The text is still set, so a recycled view does not keep an
        // older number.
        if(bean.getGiftCount() == 0){
            holder.giftNum.setText(bean.getGiftCount()+"");
            holder.giftNum.setVisibility(View.INVISIBLE);
        }else if(bean.getGiftCount() > 99){
            holder.giftNum.setText("99+");
            holder.giftNum.setVisibility(View.VISIBLE);
        }else{
            holder.giftNum.setText(bean.getGiftCount()+"");
            holder.giftNum.setVisibility(View.VISIBLE);
        }


    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Non-static holder whose four views are found once by id.
     */
    public class GiftDetailHolder extends RecyclerView.ViewHolder{
        public TextView giftNum;
        public ImageView giftIcon;
        public TextView giftName;
        public TextView giftDesc;

        public GiftDetailHolder(View view) {
            super(view);
            giftIcon = (ImageView)view.findViewById(R.id.personal_gift_icon);
            giftNum = (TextView)view.findViewById(R.id.personal_gift_num);
            giftName = (TextView)view.findViewById(R.id.personal_gift_name);
            giftDesc = (TextView)view.findViewById(R.id.personal_gift_desc);
        }
    }
}

/*
 * Lists a user's gifts in a RecyclerView, one row per GiftInfo with image, description, name and
 * count. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, which
 * inflate the row layout into the parent without attaching it and fill it from the gift at the
 * bound position.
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
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.login.R;

import java.util.List;

public class PersonalGiftsAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GiftInfo> gifts ;

    public PersonalGiftsAdapter(Context context, List<GiftInfo> gifts) {
       this.context = context;
       this.gifts = gifts;
    }

    public class PersonalGiftViewHolder extends RecyclerView.ViewHolder {
        private TextView desc;
        private ImageView icon;
        private TextView name;
        private TextView count;
        public PersonalGiftViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.personal_gift_desc);
            icon = (ImageView) itemView.findViewById(R.id.personal_gift_icon);
            name = (TextView) itemView.findViewById(R.id.personal_gift_name);
            count = (TextView) itemView.findViewById(R.id.personal_gift_num);
        }
    }

    public PersonalGiftViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.account_personal_gifts_item,parent,false);
        return new PersonalGiftViewHolder(view);
    }

    public void bindHolder(PersonalGiftViewHolder holder,int position) {
        GlideUtils.loadCircleImage(context, gifts.get(position).getGiftImage(), holder.icon,R.drawable.account_icon_default_head
                ,R.drawable.account_icon_default_head);
        GlideUtils.loadImageView(context, gifts.get(position).getGiftImage(), holder.icon);
        holder.desc.setText(gifts.get(position).getDesc());
        holder.name.setText(gifts.get(position).getGiftName());
        // Counts above 99 are capped in the display, so 150 shows "99+" while 99 shows "99"; the
        // number becomes text by concatenation because setText with an int would be read as a
        // string resource id.
        if (gifts.get(position).getGiftCount() > 99) {
            holder.count.setText("99+");
        } else {
            holder.count.setText(gifts.get(position).getGiftCount() +"");
        }
    }

    @Override
    public int getItemCount() {
        // The list size is read directly, so the list passed to the constructor must not be null.
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PersonalGiftViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}

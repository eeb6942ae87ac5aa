package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.ChannelItem;
import com.melvabex.common.GlobalApp;

import me.drakeet.multitype.ItemViewBinder;

/** One channel of the share picker; a tap toggles its selection. */
public class ChannelItemBinder extends ItemViewBinder<ChannelItem, ChannelItemBinder.ChannelHolder> {

    @NonNull
    @Override
    protected ChannelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChannelHolder(inflater.inflate(R.layout.chat_item_channel, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final ChannelHolder holder, @NonNull final ChannelItem item) {
        holder.nameText.setText(item.name);
        holder.selectBox.setChecked(item.selected);
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, item.icon, holder.iconImage,
                R.drawable.chat_common_place_bg, R.drawable.chat_common_place_bg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                holder.selectBox.setChecked(item.selected);
            }
        });
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;
        final CheckBox selectBox;

        ChannelHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_channel_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_channel_name);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_channel_select);
            selectBox.setClickable(false);
        }
    }
}

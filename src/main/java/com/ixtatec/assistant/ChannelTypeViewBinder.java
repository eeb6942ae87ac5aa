/*
 * Binds channel type headers in a MultiType list, showing each ChannelType's name in a single text
 * view that is looked up once when the holder is created. No listener is attached, so these rows
 * do not react to taps.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.ChannelType;

public class ChannelTypeViewBinder extends ItemViewBinder {

    @NonNull
    protected ChannelTypeViewBinder.ChannelTypeHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_channel_type_layout, parent, false);
        return new ChannelTypeViewBinder.ChannelTypeHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindType((ChannelTypeViewBinder.ChannelTypeHolder) holder, (ChannelType) item);
    }

    protected void bindType(@NonNull ChannelTypeViewBinder.ChannelTypeHolder holder, @NonNull ChannelType typeItem) {
        // Rebinding replaces only the text; the row keeps no other state that would need
        // resetting.
        holder.typeName.setText(typeItem.name);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Static holder whose final text view is found once in the inflated layout.
     */
    public static class ChannelTypeHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView typeName;

        public ChannelTypeHolder(@NonNull View view) {
            super(view);
            this.typeName = (TextView) view.findViewById(R.id.tv_channel_type);
        }
    }

}

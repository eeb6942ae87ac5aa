package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.m.TitleCard;
import com.melvabex.feed.v.TitleContentView;

/**
 * Binds TitleCard items. Each row is a TitleContentView built in code rather than inflated.
 */
public class TitleCardBinder extends ItemViewBinder<TitleCard, TitleCardBinder.TitleCardHolder> {

    private CardActionListener itemClickListener;

    public TitleCardBinder(CardActionListener listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    protected TitleCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener goes into the view once, at creation. Recycled holders keep it; onBindViewHolder
        // only passes new card data.
        return new TitleCardHolder(new TitleContentView(parent.getContext(),itemClickListener));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleCardHolder holder, @NonNull TitleCard card){
        holder.contentView.bindView(card);
    }

    public class TitleCardHolder extends RecyclerView.ViewHolder {
        TitleContentView contentView;
        public TitleCardHolder(View v) {
            super(v);
            // This cast is valid because onCreateViewHolder only ever passes a TitleContentView.
            contentView = (TitleContentView) v;
        }
    }
}

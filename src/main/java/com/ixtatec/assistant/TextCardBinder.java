package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.TextCard;
import com.melvabex.common.card.v.TextContentView;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds TextCard items. Each row is a TextContentView built in code rather than inflated.
 */
public class TextCardBinder extends ItemViewBinder<TextCard, TextCardBinder.TextCardHolder> {

    private CardActionListener itemClickListener;

    public TextCardBinder(CardActionListener listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    protected TextCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener goes into the view once, at creation. Recycled holders keep it; onBindViewHolder
        // only passes new card data.
        return new TextCardHolder(new TextContentView(parent.getContext(),itemClickListener));
    }

    @Override
    protected void onBindViewHolder(@NonNull TextCardHolder holder, @NonNull TextCard card){
        holder.contentView.bindView(card);
    }

    public class TextCardHolder extends RecyclerView.ViewHolder {
        TextContentView contentView;
        public TextCardHolder(View v) {
            super(v);
            // This cast is valid because onCreateViewHolder only ever passes a TextContentView.
            contentView = (TextContentView) v;
        }
    }
}

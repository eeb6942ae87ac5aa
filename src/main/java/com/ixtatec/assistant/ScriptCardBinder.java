package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.ScriptCard;
import com.melvabex.common.card.v.ScriptCardView;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds ScriptCard items. Each row is a ScriptCardView built in code rather than inflated.
 */
public class ScriptCardBinder extends ItemViewBinder<ScriptCard, ScriptCardBinder.ScriptCardHolder> {

    private CardActionListener itemClickListener;

    public ScriptCardBinder(CardActionListener listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    protected ScriptCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener goes into the view once, at creation. Recycled holders keep it; onBindViewHolder
        // only passes new card data.
        return new ScriptCardHolder(new ScriptCardView(parent.getContext(),itemClickListener));
    }

    @Override
    protected void onBindViewHolder(@NonNull ScriptCardHolder holder, @NonNull ScriptCard card){
        holder.cardView.bindView(card);
    }

    public class ScriptCardHolder extends RecyclerView.ViewHolder {

        public ScriptCardView cardView;

        public ScriptCardHolder(View v) {
            super(v);
            // This cast is valid because onCreateViewHolder only ever passes a ScriptCardView.
            cardView = (ScriptCardView) v;
        }
    }
}

/*
 * Binds game cards in a MultiType list onto a GameCardView that is built in code rather than
 * inflated, with the CardActionListener passed in at construction. Each bind simply hands the
 * GameCard to that view's bindView, which does the drawing and event handling.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.GameCard;
import com.melvabex.common.card.v.GameCardView;
import me.drakeet.multitype.ItemViewBinder;

public class GameCardViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public GameCardViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	
    @NonNull
    protected GameCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener reaches the view once per created holder, not once per bind, so every
        // recycled view keeps this same listener.
        return new GameCardHolder(new GameCardView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindGameCard((GameCardHolder) holder, (GameCard) item);
    }

    protected void bindGameCard(@NonNull GameCardHolder holder, @NonNull GameCard card) {
        holder.cardView.bindView(card);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class GameCardHolder extends RecyclerView.ViewHolder {
        public GameCardView cardView;

        public GameCardHolder(View view) {
            super(view);
            // The holder's root view is the card view itself, as built in createHolder.
            cardView = (GameCardView) view;
        }
    }
}

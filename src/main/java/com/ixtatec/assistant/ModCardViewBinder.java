/*
 * Binds mod cards in a MultiType list onto a ModCardView constructed in code with the
 * CardActionListener. Every bind forwards the ModCard to the view's bindView, and the view does
 * the drawing and any event handling.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.ModCard;
import com.melvabex.common.card.v.ModCardView;
import me.drakeet.multitype.ItemViewBinder;

public class ModCardViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public ModCardViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	


	
    @NonNull
    protected ModCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Each created holder gets its own ModCardView, and the listener is attached here once
        // rather than on every bind.
        return new ModCardHolder(new ModCardView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindModCard((ModCardHolder) holder, (ModCard) item);
    }

    protected void bindModCard(@NonNull ModCardHolder holder, @NonNull ModCard card) {
        holder.modView.bindView(card);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class ModCardHolder extends RecyclerView.ViewHolder {
        public ModCardView modView;

        public ModCardHolder(View view) {
            super(view);
            // The root view is the ModCardView from createHolder, which is what makes this cast
            // valid.
            modView = (ModCardView) view;
        }
    }
}

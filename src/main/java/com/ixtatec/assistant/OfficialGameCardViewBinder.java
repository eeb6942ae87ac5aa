/*
 * Binds official game cards in a MultiType list onto an OfficialGameCardView that is created in
 * code with the CardActionListener. Each bind forwards the OfficialGameCard to the view's
 * bindView. The binder keeps no per-item state and attaches no listeners itself.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.OfficialGameCard;
import com.melvabex.common.card.v.OfficialGameCardView;
import me.drakeet.multitype.ItemViewBinder;

public class OfficialGameCardViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public OfficialGameCardViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	


	
    @NonNull
    protected OfficialGameCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is built directly, so nothing is inflated here, and the listener is passed once
        // per holder.
        return new OfficialGameCardHolder(new OfficialGameCardView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindOfficialGame((OfficialGameCardHolder) holder, (OfficialGameCard) item);
    }

    protected void bindOfficialGame(@NonNull OfficialGameCardHolder holder, @NonNull OfficialGameCard card) {
        holder.officialView.bindView(card);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class OfficialGameCardHolder extends RecyclerView.ViewHolder {
        public OfficialGameCardView officialView;

        public OfficialGameCardHolder(View view) {
            super(view);
            // The root view is the OfficialGameCardView from createHolder, so this cast matches
            // it.
            officialView = (OfficialGameCardView) view;
        }
    }
}

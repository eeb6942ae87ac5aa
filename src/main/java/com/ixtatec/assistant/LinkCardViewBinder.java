/*
 * Binds link cards in a MultiType list onto a LinkCardView built in code and given the
 * CardActionListener. Binding only forwards each LinkCard to the view's bindView; the binder adds
 * no listeners of its own.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.LinkCard;
import com.melvabex.common.card.v.LinkCardView;
import me.drakeet.multitype.ItemViewBinder;

public class LinkCardViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public LinkCardViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	


	
    @NonNull
    protected LinkCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater argument goes unused because the card view is constructed directly.
        return new LinkCardHolder(new LinkCardView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindLinkCard((LinkCardHolder) holder, (LinkCard) item);
    }

    protected void bindLinkCard(@NonNull LinkCardHolder holder, @NonNull LinkCard card) {
        holder.linkView.bindView(card);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class LinkCardHolder extends RecyclerView.ViewHolder {
        public LinkCardView linkView;

        public LinkCardHolder(View view) {
            super(view);
            // Casts the root view back to the LinkCardView that createHolder passed in.
            linkView = (LinkCardView) view;
        }
    }
}

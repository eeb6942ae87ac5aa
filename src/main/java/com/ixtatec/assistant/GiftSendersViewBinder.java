/*
 * Binds the gift senders card in a MultiType list onto a GiftSendersView created in code with the
 * CardActionListener. bindGiftSenders lets the view draw the GiftSendersCard. A tap on the view
 * opens the gift list detail screen for the card's dynamic id.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.FeedGiftListDetailActivity;
import com.melvabex.feed.m.GiftSendersCard;
import com.melvabex.feed.v.GiftSendersView;

public class GiftSendersViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public GiftSendersViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	


	
    @NonNull
    protected GiftSendersHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    	// The view is built in code, so the inflater argument goes unused and this view becomes
    	// the holder's root.
    	return new GiftSendersHolder(new GiftSendersView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
    	bindGiftSenders((GiftSendersHolder) holder, (GiftSendersCard) item);
    }

    protected void bindGiftSenders(@NonNull GiftSendersHolder holder, final @NonNull GiftSendersCard giftSenders) {
        holder.sendersView.bindView(giftSenders);
        holder.sendersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the screen from the application context rather than from an activity.
                FeedGiftListDetailActivity.start(GlobalApp.CONTEXT, giftSenders.dynamicId);
            }
        });

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class GiftSendersHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so the binder can reach it. It holds the root view cast from the
         * constructor argument.
         */
        GiftSendersView sendersView;

        public GiftSendersHolder(View view) {
            super(view);
            sendersView = (GiftSendersView) view;
        }
    }
}

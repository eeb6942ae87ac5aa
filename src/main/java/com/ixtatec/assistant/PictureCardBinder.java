/*
 * Binds PictureCard items in a multitype RecyclerView list by building a PictureView in code as
 * each item view and handing the card to it on bind. The click callback reaches the view once,
 * when the view is created, not on each bind.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.PictureCard;
import com.melvabex.common.card.v.PictureView;
import me.drakeet.multitype.ItemViewBinder;

public class PictureCardBinder extends ItemViewBinder<PictureCard, PictureCardBinder.PictureViewHolder> {

    private CardActionListener callback;

    public PictureCardBinder(CardActionListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    @NonNull
    protected PictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The item view is built in code with the parent's context instead of being inflated from
        // a layout.
        return new PictureViewHolder(new PictureView(parent.getContext(), callback));
    }

    @Override
    protected void onBindViewHolder(@NonNull PictureViewHolder holder, @NonNull PictureCard item) {
        bindPicture(holder, item);
    }

    protected void bindPicture(@NonNull PictureViewHolder holder,
                               @NonNull final PictureCard card) {

        // All rendering for the card is done by PictureView.bindView.
        holder.pictureView.bindView(card);
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        PictureView pictureView;
        public PictureViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever passes a PictureView.
            pictureView = (PictureView) itemView;
        }

    }
}

/*
 * Renders one row of the game detail list as a nested vertical list of gift bags.
 * onCreateViewHolder delegates to createHolder to inflate the card. onBindViewHolder casts the
 * item to SortableGiftBagList and passes it to bindGiftList, which sets up the inner RecyclerView
 * again and feeds data.gifts to a new GameDetailMultiAdapter that carries the binder's callback.
 */
package com.ixtatec.assistant;

import static com.melvabex.common.GlobalApp.CONTEXT;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.SortableGiftBagList;

public class CardGiftListBinder extends ItemViewBinder {
    /**
     * Stored as given by the constructor and passed to each inner adapter created on bind.
     */
    private GameDetailCallback callback;

    public CardGiftListBinder(GameDetailCallback callback) {
        this.callback = callback;
    }

    @NonNull
    protected CardGiftListViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardGiftListViewHolder(View.inflate(CONTEXT, R.layout.game_detail_card_gift_list_layout, null));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindGiftList((CardGiftListViewHolder) holder, (SortableGiftBagList) data);
    }

    protected void bindGiftList(@NonNull CardGiftListViewHolder holder, @NonNull SortableGiftBagList data) {
        // The layout manager, animator and adapter are replaced on every bind, so a recycled
        // holder never keeps the previous item's adapter. Nested scrolling is off so the outer
        // list scrolls the whole card.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT, LinearLayoutManager.VERTICAL, false));
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setHasFixedSize(true);
        GameDetailMultiAdapter adapter = new GameDetailMultiAdapter(callback, com.melvabex.common.track.AdEvents.codeAdShow);
        holder.recyclerView.setAdapter(adapter);
        // Items are handed over only after the adapter is attached, and data.gifts is passed as it
        // is.
        adapter.setItems(data.gifts);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public static class CardGiftListViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public CardGiftListViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_gift_layout);
        }
    }

}

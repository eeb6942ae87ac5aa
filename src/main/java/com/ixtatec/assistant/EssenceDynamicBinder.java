/*
 * Shows a block of featured dynamics as a two-column grid nested inside the detail list.
 * onBindViewHolder casts the item to SortableDynamicInfoList. bindDynamics sets up the inner
 * RecyclerView with a new GameDetailMultiAdapter that has no callback, and buildCards turns each
 * wrapper into a card according to its card type.
 */
package com.ixtatec.assistant;

import static com.melvabex.common.GlobalApp.CONTEXT;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.card.m.Card;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.SortableDynamicInfoList;
import com.melvabex.game.m.PictureGameCard;
import com.melvabex.game.m.TextGameGroupCard;

import java.util.ArrayList;
import java.util.List;

public class EssenceDynamicBinder extends ItemViewBinder {


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected EssenceDynamicViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new EssenceDynamicViewHolder(View.inflate(CONTEXT, R.layout.game_detail_esssence_dynamic_layout, null));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindDynamics((EssenceDynamicViewHolder) holder, (SortableDynamicInfoList) data);
    }

    protected void bindDynamics(@NonNull EssenceDynamicViewHolder holder, @NonNull SortableDynamicInfoList dynamicList) {
        // Setup is redone on every bind, so a recycled holder gets a new grid manager and adapter.
        // Nested scrolling is off so the outer list scrolls this block.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(CONTEXT, 2));
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setHasFixedSize(true);
        GameDetailMultiAdapter adapter = new GameDetailMultiAdapter(null, com.melvabex.common.track.AdEvents.codeAdShow);
        holder.recyclerView.setAdapter(adapter);
        adapter.setItems(buildCards(dynamicList.items));
    }

    /**
     * Maps wrappers to cards in list order. Type 1 wraps the single image dynamic in a
     * PictureGameCard, type 2 groups the text dynamics into one TextGameGroupCard, and any other
     * type is dropped, so types [1, 2, 7] give two cards.
     */
    private List<Card> buildCards(List<GameDetailInfo.DynamicInfoWrapperBean> items) {
        List<Card> cards = new ArrayList<>();
        // A null list gives no cards and an empty grid. Otherwise
        // all items are converted.
        if (items == null) return cards;
        for (int i = 0; i < items.size(); i++) {
            GameDetailInfo.DynamicInfoWrapperBean wrapperBean = items.get(i);
            if (wrapperBean.getCardType() == 1) {
                cards.add(new PictureGameCard(wrapperBean.getHaveImageDynamic()));
            } else if (wrapperBean.getCardType() == 2) {
                // The text dynamics are copied into a new list before they go to the card, so the
                // card does not hold the wrapper's own list.
                List<GameDetailInfo.DynamicInfoBean> bean = new ArrayList<>();
                bean.addAll(wrapperBean.getNotImageDynamics());
                cards.add(new TextGameGroupCard(bean));
            }
        }
        return cards;
    }

    public static class EssenceDynamicViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public EssenceDynamicViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_essence_dynamic);
        }
    }

}

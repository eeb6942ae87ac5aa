/*
 * Wraps a reward view in a card for each label item, building a fresh RewardView on every bind
 * with the room type given to the binder. The label's text is passed along as the room id.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.SortableLabel;
import com.melvabex.game.fragment.RewardView;

public class RewardCardBinder extends ItemViewBinder {

    /**
     * Shared by every card this binder binds; it is passed both to the RewardView constructor and
     * to setRoomId.
     */
    private int roomType;
    private GameDetailCallback listener;

    public RewardCardBinder(GameDetailCallback listener, int roomType) {
        this.roomType = roomType;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected RewardViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Inflates with the parent's context and attachToRoot false, so the layout params from the
        // XML apply.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.game_detail_card_reward_layout, container, false);
        return new RewardViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindReward((RewardViewHolder) holder, (SortableLabel) item);
    }

    protected void bindReward(@NonNull final RewardViewHolder holder, @NonNull final SortableLabel reward) {
        // Forces the card visible and drops any RewardView from a previous bind, so each holder
        // has exactly one child afterwards.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.container.removeAllViews();
        RewardView view = new RewardView(holder.itemView.getContext(), false, roomType);
        view.setRoomId(reward.text, roomType);
        holder.container.addView(view);
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public RewardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_game_reward_continertwo);
        }
    }

}

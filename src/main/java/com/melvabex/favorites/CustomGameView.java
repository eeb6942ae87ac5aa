/*
 * Horizontal row of game cards built from a layout holding the RecyclerView rv_local, with
 * AdventureGameAdapter supplying the items. The list is built once in the three-argument
 * constructor; showCustomGame then hands a list to the adapter, or hides the row when the list is
 * empty.
 */
package com.melvabex.favorites;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtatec.assistant.AdventureGameAdapter;
import com.melvabex.common.utils.SpaceItemDecoration;
import com.melvabex.favorites.bean.AdventureGameInfoList;

import java.util.List;

public class CustomGameView extends FrameLayout {
    private RecyclerView localGameRV;
    private AdventureGameAdapter localGameAdapter;

    /**
     * The shorter constructors chain down to the three-argument one, so the inflation and list
     * setup below runs for each of them.
     */
    public CustomGameView(@NonNull Context context) {
        this(context, null);
    }

    public CustomGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout to the FrameLayout, so
        // findViewById is called on the inflated hierarchy to get the list.
        localGameRV = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.favorite_custom_game_layout, this)
                .findViewById(R.id.rv_local);
        localGameRV.setHasFixedSize(true);
        // Adds spacing of 17 between the items through SpaceItemDecoration.
        localGameRV.addItemDecoration(new SpaceItemDecoration(17));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        localGameRV.setLayoutManager(layoutManager);
        localGameAdapter = new AdventureGameAdapter(getContext());
        localGameRV.setAdapter(localGameAdapter);
    }

    /**
     * gameInfos must not be null, since size() is called on it. An empty list hides the
     * RecyclerView with GONE rather than clearing the adapter.
     */
    public void showCustomGame(List<AdventureGameInfoList.AdventureGameInfo> gameInfos) {
        if (gameInfos.size() != 0) {
            localGameRV.setVisibility(View.VISIBLE);
            localGameAdapter.setAdventureGames(gameInfos);
        } else {
            localGameRV.setVisibility(View.GONE);
        }
    }
}

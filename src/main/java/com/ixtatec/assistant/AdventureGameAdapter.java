/*
 * Shows adventure games as grid-style cells in a RecyclerView. setAdventureGames replaces the
 * adapter's own list and redraws every row. onCreateViewHolder sizes each cell to half the
 * parent's width. onBindViewHolder loads the picture, shows or hides the earn-points tag, and
 * makes the cell open ActivePluginActivity with the game's action target. The Context passed to
 * the constructor is used for inflating, image loading and starting that activity.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.favorites.R;
import com.melvabex.favorites.activity.ActivePluginActivity;
import com.melvabex.favorites.bean.AdventureGameInfoList;

import java.util.ArrayList;
import java.util.List;

public class AdventureGameAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never reassigned; setAdventureGames only clears and refills it, so
     * callers keep no shared reference to it.
     */
    private List<AdventureGameInfoList.AdventureGameInfo> adventureGames = new ArrayList<>();

    private Context context;


    public AdventureGameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createAdventureViewHolder(parent, viewType);

    }

    public AdventureViewHolder createAdventureViewHolder(ViewGroup parent, int viewType) {

        View ret = LayoutInflater.from(context).inflate(R.layout.favorite_item_localgame, parent, false);
        RelativeLayout relContain1 = ret.findViewById(R.id.rl_active_one);
        ImageView imageView1 = ret.findViewById(R.id.iv_left);
        // The cast requires the image's layout params to carry margins, as RelativeLayout
        // children's params do.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView1.getLayoutParams();
        // Cell width is half the parent's measured width minus the image's left margin, for
        // example (1080 / 2) - 20 = 520 px for a 1080 px parent and a 20 px margin; height wraps
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(parent.getMeasuredWidth() / 2 - marginLayoutParams.leftMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
        relContain1.setLayoutParams(layoutParams);
        return new AdventureViewHolder(ret);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindAdventureGame((AdventureViewHolder) holder, position);

    }


    public void bindAdventureGame(AdventureViewHolder holder, final int position) {

        // 4 dp is converted to pixels on every bind and applied as the picture's corner radius.
        int cornerRadius = DensityUtils.dp2px(GlobalApp.CONTEXT, 4.0F);

        holder.picView.setRadius(cornerRadius);

        final AdventureGameInfoList.AdventureGameInfo adventureGame = adventureGames.get(position);

        // The same placeholder drawable is shown while loading and when loading fails.
        GlideUtils.loadImageViewLoading(context, adventureGame.getPic(),holder.picView,R.drawable.common_place_bg,R.drawable.common_place_bg);

        // Both branches set visibility because a recycled holder still shows the tag state of the
        // item it last displayed.
        if (adventureGame.isEarnPoints()){
            holder.earnTag.setVisibility(View.VISIBLE);
        }else {
            holder.earnTag.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so a recycled cell opens the action of its current
        // game, captured through the final local.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivePluginActivity.start(context,adventureGame.getAction().getActionTarget());

            }
        });


    }

    /**
     * Contents are copied into the adapter's list; a null argument makes addAll throw after the
     * list has already been cleared.
     */
    public void setAdventureGames(List<AdventureGameInfoList.AdventureGameInfo> adventureGameInfos) {

        adventureGames.clear();

        adventureGames.addAll(adventureGameInfos);

        // Redraws all rows rather than only the changed ones.
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return adventureGames.size();
    }


    /**
     * Caches the cell's root, rounded picture and tag; the root is the same rl_active_one view
     * that createAdventureViewHolder resizes.
     */
    public class AdventureViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;

        private RoundCornerImageView picView;

        private ImageView earnTag;

        public AdventureViewHolder(View itemView) {

            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_active_one);

            earnTag = (ImageView)itemView.findViewById(R.id.iv_left_tag);

            picView = (RoundCornerImageView) itemView.findViewById(R.id.iv_left);


        }
    }


}

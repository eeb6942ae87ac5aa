/*
 * Binds RankGameInfo items to ranking rows in a multitype RecyclerView list. Positions 0 to 2 get
 * a number icon, a red icon and a background taken from three static maps filled once in the
 * static block. Each row also shows the game icon, name and user count, and a tap on the row
 * passes the item to the CardActionListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.RankGameInfo;

import java.util.HashMap;
import java.util.Map;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.utils.DensityUtils;
public class RankGameBinder extends ItemViewBinder<RankGameInfo, RankGameBinder.RankViewHolder> {
    /**
     * The position-to-drawable tables hold only the keys 0, 1 and 2; bindRankGame uses resource 0
     * for any other position.
     */
    public static Map<Integer, Integer> sortIconMap = new HashMap<>();
    public static Map<Integer, Integer> sortRedIconMap = new HashMap<>();
    public static Map<Integer, Integer> sortBackgroundMap = new HashMap<>();
    private CardActionListener callback;


    static {
        sortIconMap.put(0, R.drawable.feed_sort_icon_1);
        sortIconMap.put(1, R.drawable.feed_sort_icon_2);
        sortIconMap.put(2, R.drawable.feed_sort_icon_3);

        sortRedIconMap.put(0, R.drawable.feed_sort_red_icon_1);
        sortRedIconMap.put(1, R.drawable.feed_sort_red_icon_2);
        sortRedIconMap.put(2, R.drawable.feed_sort_red_icon_3);

        sortBackgroundMap.put(0, R.drawable.feed_sort_bg_1);
        sortBackgroundMap.put(1, R.drawable.feed_sort_bg_2);
        sortBackgroundMap.put(2, R.drawable.feed_sort_bg_3);

    }

    public RankGameBinder(CardActionListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    @NonNull
    protected RankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankViewHolder(inflater.inflate(R.layout.feed_ranking_game_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RankViewHolder holder, @NonNull RankGameInfo item) {
        bindRankGame(holder, item);
    }

    protected void bindRankGame(@NonNull RankViewHolder holder,
                                @NonNull final RankGameInfo rankGame) {

        // Visibility and image are chosen separately. Position 5 is hidden and given resource 0,
        // which clears the image. A negative position passes the < 3 test and is shown, but it
        // misses every map, so it shows no image.
        holder.sortIcon.setVisibility(rankGame.getPosition() < 3 ? View.VISIBLE : View.INVISIBLE);
        // The containsKey check is needed because get returns null for a missing key, and unboxing
        // that null to int would throw.
        holder.sortIcon.setImageResource(sortIconMap.containsKey(rankGame.getPosition()) ? sortIconMap.get(rankGame.getPosition()) : 0);

        holder.sortRedIcon.setVisibility(rankGame.getPosition() < 3 ? View.VISIBLE : View.INVISIBLE);
        holder.sortRedIcon.setImageResource(sortRedIconMap.containsKey(rankGame.getPosition()) ? sortRedIconMap.get(rankGame.getPosition()) : 0);

        holder.sortNgIcon.setVisibility(rankGame.getPosition() < 3 ? View.VISIBLE : View.INVISIBLE);
        holder.sortNgIcon.setImageResource(sortBackgroundMap.containsKey(rankGame.getPosition()) ? sortBackgroundMap.get(rankGame.getPosition()) : 0);

        // The 5 dp corner radius is converted to pixels and set on each bind.
        holder.icon.setRadius(DensityUtils.dip2px(GlobalApp.CONTEXT,5.0F));
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,rankGame.gameIcon,holder.icon,R.drawable.common_place_bg,R.drawable.common_place_bg);

        holder.title.setText(rankGame.gameName);
        holder.desc.setText(rankGame.gameUserNum);
        // A new listener on each bind captures this row's item and replaces the one left from the
        // holder's previous use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemClick(rankGame);
            }
        });

    }

    /**
     * Static nested holder that caches the six child views of the inflated ranking layout.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView icon;
        public ImageView sortIcon;
        public ImageView sortRedIcon;
        public ImageView sortNgIcon;
        public TextView title;
        public TextView desc;
        public RankViewHolder(View itemView) {
            super(itemView);
            icon = (RoundCornerImageView) itemView.findViewById(R.id.riv_game_icon);
            sortIcon = (ImageView) itemView.findViewById(R.id.iv_sort_icon);
            sortRedIcon = (ImageView) itemView.findViewById(R.id.iv_sort_red_icon);
            sortNgIcon = (ImageView) itemView.findViewById(R.id.iv_sort_ng);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}

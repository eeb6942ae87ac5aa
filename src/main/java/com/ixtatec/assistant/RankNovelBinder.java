/*
 * Binds ranked novel entries into list rows. Each row shows the novel's icon, name and user-count
 * text, and the first three positions also get rank badges. Three static maps, filled once in the
 * static block, turn positions 0, 1 and 2 into drawables for the icon, red icon and background
 * views, and onBindViewHolder looks each position up there. A row click hands the whole entry to
 * the listener given to the constructor.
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
import com.melvabex.feed.bean.RankNovelInfo;

import java.util.HashMap;
import java.util.Map;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.utils.DensityUtils;
public class RankNovelBinder extends ItemViewBinder<RankNovelInfo, RankNovelBinder.RankNovelHolder> {

    /**
     * Keyed by zero-based rank, and only keys 0 to 2 are filled. The maps are public and static,
     * so every binder instance shares them.
     */
    public static Map<Integer, Integer> sortIconMap = new HashMap<>();
    public static Map<Integer, Integer> sortRedIconMap = new HashMap<>();
    public static Map<Integer, Integer> sortBgMap = new HashMap<>();

    private CardActionListener itemClickListener;

    static{
        sortIconMap.put(0, R.drawable.feed_sort_icon_1);
        sortIconMap.put(1, R.drawable.feed_sort_icon_2);
        sortIconMap.put(2, R.drawable.feed_sort_icon_3);
        sortRedIconMap.put(0, R.drawable.feed_sort_red_icon_1);
        sortRedIconMap.put(1, R.drawable.feed_sort_red_icon_2);
        sortRedIconMap.put(2, R.drawable.feed_sort_red_icon_3);
        sortBgMap.put(0, R.drawable.feed_sort_bg_1);
        sortBgMap.put(1, R.drawable.feed_sort_bg_2);
        sortBgMap.put(2, R.drawable.feed_sort_bg_3);
    }
    public RankNovelBinder(CardActionListener listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    protected RankNovelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankNovelHolder(inflater.inflate(R.layout.feed_ranking_novel_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RankNovelHolder holder, @NonNull final RankNovelInfo info ){

        // Positions below 3 show the badge views. For position 5, the views become INVISIBLE and
        // the map lookups miss, so setImageResource(0) clears any image left from a recycled row.
        holder.sortIcon.setVisibility(info.getPosition()<3?View.VISIBLE:View.INVISIBLE);
        // The containsKey check stops get() from returning null, which would fail when unboxed to
        // int.
        holder.sortIcon.setImageResource(sortIconMap.containsKey(info.getPosition())?sortIconMap.get(info.getPosition()):0);
        holder.sortRedIcon.setVisibility(info.getPosition()<3?View.VISIBLE:View.INVISIBLE);
        holder.sortRedIcon.setImageResource(sortRedIconMap.containsKey(info.getPosition())?sortRedIconMap.get(info.getPosition()):0);
        holder.sortNgIcon.setVisibility(info.getPosition()<3?View.VISIBLE:View.INVISIBLE);
        holder.sortNgIcon.setImageResource(sortBgMap.containsKey(info.getPosition())?sortBgMap.get(info.getPosition()):0);

        // The corner radius is 5 dp, converted to pixels on each bind.
        holder.novelIcon.setRadius(DensityUtils.dp2px(GlobalApp.CONTEXT,5));
        // The same placeholder drawable is passed for both drawable arguments.
        GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,info.novelIcon,holder.novelIcon, R.drawable.common_place_bg,R.drawable.common_place_bg);

        holder.titleText.setText(info.novelName);
        holder.descText.setText(info.novelUserNum);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                itemClickListener.onItemClick(info);
            }
        });
    }




    public static class RankNovelHolder extends RecyclerView.ViewHolder{

        public RoundCornerImageView novelIcon;

        public ImageView sortIcon ;
        public ImageView sortRedIcon ;
        public ImageView sortNgIcon;
        public TextView titleText; // 标题
        public TextView descText; // 社区用户数

        /**
         * Looks up the six views once, so binding needs no further findViewById calls.
         */
        public RankNovelHolder(View v) {
            super(v);
            novelIcon = (RoundCornerImageView) v.findViewById(R.id.riv_novel_icon);
            sortIcon = (ImageView) v.findViewById(R.id.iv_sort_icon);
            sortRedIcon = (ImageView) v.findViewById(R.id.iv_sort_red_icon);
            sortNgIcon = (ImageView) v.findViewById(R.id.iv_sort_ng);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            descText = (TextView) v.findViewById(R.id.tv_desc);

        }
    }
}

/*
 * Binds one dynamic-post entry of a game detail to a card with a rounded cover image, a row of
 * coloured tags, a title and an author line. The holder caches the four views. onBindViewHolder
 * casts the item, and bindDynamicItem fills the views and sets a click that opens the post through
 * the feed module.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.PolygonTagView;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.game.GameDetailActivity;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.service.feed.FeedModule;

import java.util.List;

public class MasterDynamicCardBinder extends ItemViewBinder {

    private CardActionListener listener;

    public MasterDynamicCardBinder(CardActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected MasterDynamicViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Inflated against the parent with attachToRoot false, so the layout's own size parameters
        // apply while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.game_detail_card_master_dynamic_item, container, false);
        return new MasterDynamicViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindDynamicItem((MasterDynamicViewHolder) holder, (GameDetailInfo.DynamicInfoBean) item);
    }

    /**
     * The whole bind runs inside one try block. Any exception is printed and the remaining steps
     * are skipped, so the card shows whatever was filled before the failure instead of crashing.
     */
    protected void bindDynamicItem(@NonNull final MasterDynamicViewHolder holder, @NonNull final GameDetailInfo.DynamicInfoBean item) {
        try{
            // Converts a 4dp corner radius to pixels for the current screen density before it is
            // applied to the cover.
            int cornor = DensityUtils.dpToPx(GlobalApp.CONTEXT, 4.0F);
            holder.cover.setRadius(cornor);
            GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, item.getImage(), holder.cover, com.melvabex.game.R.drawable.common_place_bg, com.melvabex.game.R.drawable.common_place_bg);
            List<GameDetailInfo.DynamicInfoBean.TagsBean> list = item.getTags();
            // The tag row is cleared first because holders are reused; without this, tags from the
            // previous item would pile up. A null tag list leaves the row empty.
            holder.tagContainer.removeAllViews();
            for (int i = 0; list != null && i < list.size(); i++) {
                PolygonTagView tagView = new PolygonTagView(GlobalApp.CONTEXT);
                tagView.setTextAndColor(list.get(i).getValue(), list.get(i).getColor());
                holder.tagContainer.addView(tagView);
            }
            holder.title.setText(item.getTitle());
            holder.author.setText("by " + item.getAuthorName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the post detail by its id and passes the detail activity's simple
                    // class name as the source.
                    FeedModule.getInstance().feedDetail(item.getDynamicId(), GameDetailActivity.class.getSimpleName());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class MasterDynamicViewHolder extends RecyclerView.ViewHolder {

        public MasterDynamicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.riv_url);
            tagContainer = itemView.findViewById(R.id.ll_tag_container);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
        }

        public RoundCornerImageView cover;
        public LinearLayout tagContainer;
        public TextView title;
        public TextView author;
    }
}

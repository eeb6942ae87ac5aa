/*
 * Binds a picture game card in a RecyclerView list: a cover with rounded top corners, colored
 * tags, a title, at most one chat room link, a more-actions menu, and a click that opens the feed
 * detail. onCreateViewHolder inflates the layout into a PictureCardViewHolder, and
 * onBindViewHolder casts the item and fills every view from its picInfo. Because holders are
 * reused, each bind clears tag and room state before setting it again.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.MoreActionMenu;
import com.melvabex.common.weigdt.PolygonTagView;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.game.GameDetailActivity;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.m.PictureGameCard;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.feed.FeedModule;

import java.util.List;

public class PictureGameCardBinder extends ItemViewBinder {
    private GameDetailCallback callback;

    public PictureGameCardBinder(GameDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected PictureCardViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflated against the parent but not attached, so the RecyclerView adds the view itself
        // and the root's layout params still apply.
        return new PictureCardViewHolder(layoutInflater.inflate(R.layout.game_detail_picture_card_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // Casts without checks, so the adapter must register this binder only for PictureGameCard
        // items.
        bindPictureCard((PictureCardViewHolder)viewHolder, (PictureGameCard)o);
    }

    protected void bindPictureCard(@NonNull PictureCardViewHolder viewHolder, @NonNull PictureGameCard binder) {
        try {
            // Every step below runs inside one try block, so an exception such as a null picInfo
            // stops binding at that point and leaves later views as the previous bind set them.
            int radius = DensityUtils.dp2px(GlobalApp.CONTEXT, 6f);
            // Only the top-left and top-right corners are rounded, using the radius computed
            // above.
            viewHolder.cover.setDirectionAndRadius(radius, RoundCornerImageView.DIRECTION_TOP_LEFT, RoundCornerImageView.DIRECTION_TOP_RIGHT);
            GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT, binder.picInfo.getImage(), viewHolder.cover, R.drawable.common_place_bg, R.drawable.common_place_bg);
            List<GameDetailInfo.DynamicInfoBean.TagsBean> tagsBeans = binder.picInfo.getTags();
            // Removed first because a recycled holder still holds the previous card's tags, which
            // would otherwise pile up; a null tag list leaves the row empty.
            viewHolder.tagContainer.removeAllViews();
            for (int i = 0; tagsBeans != null && i < tagsBeans.size(); i++) {
                PolygonTagView tagView = new PolygonTagView(GlobalApp.CONTEXT);
                tagView.setTextAndColor(tagsBeans.get(i).getValue(), tagsBeans.get(i).getColor());
                viewHolder.tagContainer.addView(tagView);
            }

            viewHolder.title.setText(binder.picInfo.getTitle());
            // 只显示第一个房间
            viewHolder.roomList.setText("");
            viewHolder.roomList.setOnClickListener(null);
            if(binder.picInfo.getRoom()!=null){
                for (GameDetailInfo.RoomsBean roomsBean : binder.picInfo.getRoom()) {
                    viewHolder.roomList.setText("#" + roomsBean.getRoomTitle() + "#");
                    viewHolder.roomList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the room bean captured in this bind, so the click opens the
                            // room shown now.
                            ChatModule.getInstance().launcherGroupChat(roomsBean.getRoomId());
                        }

                    });
                    viewHolder.roomList.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
            }




            //点击事件
            viewHolder.moreAction.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                }
            });
            // Replaces the listener set just above, since a view keeps a single click listener;
            // the dynamic id is passed as a string built by concatenation with an empty string.
            viewHolder.moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreActionMenu.show(GlobalApp.CONTEXT, 2, ""+binder.picInfo.getDynamicId(),"", view);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the feed detail for this card's dynamic id, passing the activity's
                    // simple class name as the second argument.
                    FeedModule.getInstance().feedDetail(binder.picInfo.getDynamicId(), GameDetailActivity.class.getSimpleName());
                }
            });
        } catch (Exception e) {
            // Errors are only printed; the holder stays partly bound and nothing is reported to
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its binder; the ids are looked
     * up once in the layout inflated by createViewHolder.
     */
    public class PictureCardViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView cover;
        public LinearLayout tagContainer;
        public TextView title;
        public TextView roomList;
        public ImageView moreAction;
        public PictureCardViewHolder(View view) {
            super(view);
            cover = (RoundCornerImageView) view.findViewById(R.id.riv_url);
            tagContainer = (LinearLayout) view.findViewById(R.id.ll_tag_container);
            title = (TextView) view.findViewById(R.id.tv_title);
            roomList = (TextView) view.findViewById(R.id.tv_room_list);
            moreAction = (ImageView) view.findViewById(R.id.iv_more_action);
        }
    }

}

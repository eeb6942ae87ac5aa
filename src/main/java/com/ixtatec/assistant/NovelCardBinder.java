/*
 * Binds PictureNovelCard items to the rows of a multitype RecyclerView list, filling the cover,
 * update badge, title, room link and tag from the card's picInfo. The relative update label sets
 * both the badge color and, through a transparent prefix, where the chapter name starts in the
 * title. Row clicks and more-button clicks go to the CardActionListener given at construction,
 * while a room tap opens that room's group chat through ChatModule. All binding runs inside one
 * try block, so a failure stops the remaining steps for that row.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.bean.TagInfo;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.PolygonTagView;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.m.PictureNovelCard;
import com.melvabex.service.chat.ChatModule;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
public class NovelCardBinder extends ItemViewBinder<PictureNovelCard, NovelCardBinder.NovelViewHolder> {


    /**
     * Used only inside the click handlers, at tap time, to report item and more-button clicks.
     */
    private CardActionListener callback;

    public NovelCardBinder(CardActionListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    @NonNull
    protected NovelViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NovelViewHolder(inflater.inflate(R.layout.feed_picture_novel_card_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NovelViewHolder holder, @NonNull PictureNovelCard item) {
        bindNovelCard(holder, item);
    }

    protected void bindNovelCard(@NonNull NovelViewHolder holder,
                                 @NonNull final PictureNovelCard card) {

        try {
            // The 6 dp corner radius is converted to pixels and set on every bind, because holders
            // are reused.
            int radius= DensityUtils.dip2px(GlobalApp.CONTEXT,6.0F);
            holder.cover.setRadius(radius);
            // The cover comes from the first content entry. An empty content list skips the cover
            // and the binding goes on.
            if (!card.picInfo.getContent().isEmpty()) {
                GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,card.picInfo.getContent().get(0).getValue().getImageUrl() ,holder.cover,R.drawable.common_place_bg,R.drawable.common_place_bg);
            }
            String labelTime = DateUtils.getRelativeDayLabel(card.picInfo.getLastChapterUpdateTime());
            // The label's leading words pick one of four background and text-color pairs; a
            // non-empty label that matches none of them leaves the badge colors the view already
            // had.
            if (labelTime.startsWith("今天")) {
                holder.updateDesc.setBackgroundResource(R.drawable.feed_new_game_update_red_shape);
                holder.updateDesc.setTextColor(0xfffc613a);
            } else if (labelTime.startsWith("昨天")) {
                holder.updateDesc.setBackgroundResource(R.drawable.feed_new_game_update_green_shape);
                holder.updateDesc.setTextColor(0xff57d1b3);
            } else if (labelTime.startsWith("本周")) {
                holder.updateDesc.setBackgroundResource(R.drawable.feed_new_game_update_yellow_shape);
                holder.updateDesc.setTextColor(0xfffed44a);
            } else if (labelTime.startsWith("本月")) {
                holder.updateDesc.setBackgroundResource(R.drawable.feed_new_game_update_grey_shape);
                holder.updateDesc.setTextColor(0xff999999);
            }

            // An empty label hides the badge with GONE, and the title then shows the chapter name
            // alone.
            if (TextUtils.isEmpty(labelTime)) {
                holder.updateDesc.setVisibility(View.GONE);
            } else {
                holder.updateDesc.setVisibility(View.VISIBLE);
                holder.updateDesc.setText(labelTime + "更新");
            }

            // The title repeats the badge text in front of the chapter name. The label and
            // "更新: " are painted transparent, so the name starts after blank space of that
            // width. The span covers the label length plus 4 for "更新: ".
            if (!TextUtils.isEmpty(labelTime)) {
                // For a two-character label the text reads label, 更新, colon, space, then the name,
                // so the transparent span runs from 0 to 6 and the visible name begins at index 6.
                SpannableStringBuilder builder = new SpannableStringBuilder(labelTime + "更新: " + card.picInfo.getLastChapterName());
                ForegroundColorSpan Foreground = new ForegroundColorSpan(Color.TRANSPARENT);
                builder.setSpan(Foreground, 0, labelTime.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(card.picInfo.getLastChapterName());
            }

            // Only the first room is shown, because the loop breaks after one pass. With no rooms,
            // the text and listener are cleared.
            holder.roomList.setText("");
            // Reset first because the reused holder can still carry a previous card's room text
            // and click handler.
            holder.roomList.setOnClickListener(null);
            for (FeedDetailResponse.FeedDetail.RoomsBean roomInfo : card.picInfo.getRoom()) {
                holder.roomList.setText("#" + roomInfo.getRoomTitle() + "#");
                holder.roomList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured roomInfo is the first room, so a tap always opens that
                        // room's chat by its id.
                        ChatModule.getInstance().launcherGroupChat(roomInfo.getRoomId());
                    }
                });
                holder.roomList.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }

            // Only the first tag is used, and it is shown only when both its value and its color
            // are non-empty. If either is empty, the tag is hidden.
            if (card.picInfo.getTags().size() > 0) {
                TagInfo tagInfoRight = card.picInfo.getTags().get(0);
                tagInfoRight.getColor();
                if (!TextUtils.isEmpty(tagInfoRight.getValue()) && !TextUtils.isEmpty(tagInfoRight.getColor())) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setTextAndColor(card.picInfo.getTags().get(0).getValue(), card.picInfo.getTags().get(0).getColor());
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space in the layout, so the row
                    // does not shift between cards.
                    holder.tagView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tagView.setVisibility(View.INVISIBLE);
            }

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives both the card and the tapped more button.
                    callback.onItemMoreActionClick(card, v);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(card);
                }
            });
        }catch (Exception e){
            // Any exception is only printed, and every bind step after the failing one is skipped
            // for this row.
            e.printStackTrace();
        }
    }



    /**
     * Looks up the six child views once when the holder is created; each bind reuses these
     * references.
     */
    public class NovelViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView cover;
        public TextView title;
        public TextView roomList;
        public ImageView moreButton;
        public PolygonTagView tagView;
        public TextView updateDesc;

        public NovelViewHolder(View itemView) {
            super(itemView);
            cover = (RoundCornerImageView) itemView.findViewById(R.id.riv_url);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            roomList = (TextView) itemView.findViewById(R.id.tv_room_list);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more_action);
            tagView = (PolygonTagView) itemView.findViewById(R.id.ptv_right);
            updateDesc = (TextView) itemView.findViewById(R.id.tv_update_desc);
        }
    }
}

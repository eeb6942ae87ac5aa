/*
 * Binds a card that shows one or two text entries from a TextGameGroupCard, an upper and an
 * optional lower one. Each entry has a title, colored tags, a more-actions menu and a click that
 * opens its feed detail, and the lower entry also shows at most one chat room link.
 * onCreateViewHolder inflates the layout into a TextGroupViewHolder, and onBindViewHolder casts
 * the item and calls bindTextGroup. Clicking an entry records it in the card's clicedItem before
 * opening the detail.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.weigdt.MoreActionMenu;
import com.melvabex.common.weigdt.PolygonTagView;
import com.melvabex.game.GameDetailActivity;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.m.TextGameGroupCard;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.feed.FeedModule;

import java.util.List;

public class TextGroupCardBinder extends ItemViewBinder {
    private GameDetailCallback callback;

    public TextGroupCardBinder(GameDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected TextGroupViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return new TextGroupViewHolder(layoutInflater.inflate(R.layout.game_detail_text_group_card_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The cast needs the adapter to route only TextGameGroupCard items here.
        bindTextGroup((TextGroupViewHolder)viewHolder, (TextGameGroupCard)o);
    }

    protected void bindTextGroup(@NonNull TextGroupViewHolder viewHolder, @NonNull final TextGameGroupCard binder) {
        try {
            // Returns before touching any view, so for an empty card a recycled holder keeps
            // showing the previous card's entries.
            if (binder == null || binder.textInfos == null || binder.textInfos.size() == 0) {
                return;
            }
            // Index 0 is always the upper entry; index 1, when present, is the lower one, and
            // entries past index 1 are not shown.
            final GameDetailInfo.DynamicInfoBean upInfo = binder.textInfos.get(0);
            viewHolder.upTitle.setText(upInfo.getTitle());
            List<GameDetailInfo.DynamicInfoBean.TagsBean> tagsBeans = upInfo.getTags();
            // Cleared first so that tags from the card this holder showed before do not stay
            // beside the new ones.
            viewHolder.upTagContainer.removeAllViews();
            for (int i = 0; tagsBeans != null && i < tagsBeans.size(); i++) {
                PolygonTagView tagView = new PolygonTagView(GlobalApp.CONTEXT);
                tagView.setTextAndColor(tagsBeans.get(i).getValue(), tagsBeans.get(i).getColor());
                viewHolder.upTagContainer.addView(tagView);
            }
            // Each bind installs new listeners that capture this bind's entry, so clicks on a
            // recycled holder act on the entry shown now; the id becomes a string by
            // concatenation.
            viewHolder.upMoreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreActionMenu.show(GlobalApp.CONTEXT, 2, ""+upInfo.getDynamicId(),"", view);
                }
            });

            viewHolder.upContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Written at click time on the shared card object, so clicedItem tells which
                    // of the two entries was opened last.
                    binder.clicedItem = upInfo;
                    FeedModule.getInstance().feedDetail(upInfo.getDynamicId(), GameDetailActivity.class.getSimpleName());
                }
            });

            // Any size other than 1 shows the lower entry: size 2 or more binds index 1, while
            // size 1 hides the lower block.
            if (binder.textInfos.size() != 1) {
                final GameDetailInfo.DynamicInfoBean downInfo = binder.textInfos.get(1);
                // Made visible explicitly because a holder recycled from a single-entry card still
                // has it GONE.
                viewHolder.downContainer.setVisibility(View.VISIBLE);
                viewHolder.downTitle.setText(downInfo.getTitle());
                List<GameDetailInfo.DynamicInfoBean.TagsBean> bTagsBeans = downInfo.getTags();
                viewHolder.downTagContainer.removeAllViews();
                for (int i = 0; bTagsBeans != null && i < bTagsBeans.size(); i++) {
                    PolygonTagView tagView = new PolygonTagView(GlobalApp.CONTEXT);
                    tagView.setTextAndColor(bTagsBeans.get(i).getValue(), bTagsBeans.get(i).getColor());
                    viewHolder.downTagContainer.addView(tagView);
                }
                // 只显示第一个房间
                viewHolder.downRoomList.setText("");
                // The text and listener are reset first so that a lower entry without rooms does
                // not keep the previous card's room link.
                viewHolder.downRoomList.setOnClickListener(null);
                if(downInfo.getRoom()!=null){
                    // The break keeps only the first room bound; a null room list leaves the lower
                    // room text empty.
                    for (final GameDetailInfo.RoomsBean roomsBean : downInfo.getRoom()) {
                        viewHolder.downRoomList.setText("#" + roomsBean.getRoomTitle() + "#");
                        viewHolder.downRoomList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatModule.getInstance().launcherGroupChat(roomsBean.getRoomId());
                            }

                        });
                        viewHolder.downRoomList.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    }
                }




                viewHolder.downMoreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MoreActionMenu.show(GlobalApp.CONTEXT, 2, ""+downInfo.getDynamicId(),"", view);
                    }
                });

                viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        binder.clicedItem = downInfo;
                        FeedModule.getInstance().feedDetail(downInfo.getDynamicId(), GameDetailActivity.class.getSimpleName());
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so a single-entry card takes no space for the lower
                // block.
                viewHolder.downContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception ends binding where it happened and is only printed, leaving the
            // remaining views as the previous bind set them.
            e.printStackTrace();
        }
    }
    /**
     * Holds both halves of the card; each field is looked up once in the layout inflated by
     * createViewHolder.
     */
    public class TextGroupViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout upContainer;
        public LinearLayout upTagContainer;
        public TextView upTitle;
        public TextView upRoomList;
        public ImageView upMoreAction;
        public RelativeLayout downContainer;
        public LinearLayout downTagContainer;
        public TextView downTitle;
        public TextView downRoomList;
        public ImageView downMoreAction;
        public TextGroupViewHolder(View view) {
            super(view);
            upContainer = (RelativeLayout) view.findViewById(R.id.rl_up_content);
            upTagContainer = (LinearLayout) view.findViewById(R.id.ll_tag_up_container);
            upTitle = (TextView) view.findViewById(R.id.tv_up_title);
            upRoomList = (TextView) view.findViewById(R.id.tv_up_room_list);
            upMoreAction = (ImageView) view.findViewById(R.id.iv_up_more_action);
            downContainer = (RelativeLayout) view.findViewById(R.id.rl_down_content);
            downTagContainer = (LinearLayout) view.findViewById(R.id.ll_tag_bottom_container);
            downTitle = (TextView) view.findViewById(R.id.tv_down_title);
            downRoomList = (TextView) view.findViewById(R.id.tv_down_room_list);
            downMoreAction = (ImageView) view.findViewById(R.id.iv_down_more_action);
        }
    }
}

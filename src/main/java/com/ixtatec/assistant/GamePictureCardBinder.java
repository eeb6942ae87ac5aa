/*
 * Binds a game picture card from a GameInfoBean: a rounded icon loaded through Glide, a star mark,
 * the title, a room tag that opens the group chat, and a more menu. A tap on the row opens the
 * game detail and logs an event. All the work sits in one try block, so an exception stops binding
 * at that step. The exception is printed, and the remaining views keep whatever they held before.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import static com.melvabex.common.GlobalApp.CONTEXT;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.MoreActionMenu;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.common.weigdt.StarBar;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GamePictureCardBinder extends ItemViewBinder {

    @NonNull
    protected PictureCardViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PictureCardViewHolder(inflater.inflate(R.layout.game_detail_picture_card_item, parent, false));
    }

    protected void bindGameInfo(@NonNull PictureCardViewHolder holder, @NonNull GameDetailInfo.GameInfoBean gameInfo) {
        try {
            // 6 dp is converted to pixels for the current density, and only the two top corners
            // are rounded.
            int radius = DensityUtils.dp2px(CONTEXT, 6.0F);
            holder.icon.setDirectionAndRadius(radius,
                    RoundCornerImageView.DIRECTION_TOP_LEFT, RoundCornerImageView.DIRECTION_TOP_RIGHT);

            // The same placeholder drawable is shown while loading and on failure.
            GlideUtils.loadImageViewLoading(CONTEXT, gameInfo.getGameIcon(),
                    holder.icon, R.drawable.common_place_bg, R.drawable.common_place_bg);

            holder.starBar.setIntegerMark(true);
            holder.starBar.setVisibility(View.VISIBLE);
            // The mark is drawn at random, not read from gameInfo. nextInt(5) gives 0 to 4, so the
            // shown mark is 1 to 5 and can change each time the row is bound.
            holder.starBar.setStarMark(new Random().nextInt(5) + 1);
            holder.titleView.setText(gameInfo.getGameName());
            // The room name is wrapped in hash signs, so abc shows as #abc#. A null name shows as
            // #null# through string concatenation.
            holder.roomListView.setText("#" + gameInfo.getRoomName() + "#");
            holder.roomListView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatModule.getInstance().launcherGroupChat(gameInfo.getRoomId());
                }
            });
            holder.roomListView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is shown with the app context and is anchored to the tapped view.
                    MoreActionMenu.show(
                            CONTEXT,
                            4,
                            gameInfo.getGameId(),
                            "",
                            view
                    );
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The detail screen is opened first, and the jump event is logged afterwards
                    // with the page name and game id.
                    GameModule.getInstance().gameDetail(gameInfo.getGameId(), gameInfo.getGamePkgName());
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("pageName", "GameDetailActivity");
                    ext.put("gameId", gameInfo.getGameId());
                    ShareModule.getInstance().logEvent("Action_jump_game_detail",ext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object gameInfo) {
        bindGameInfo((PictureCardViewHolder) holder, (GameDetailInfo.GameInfoBean) gameInfo);
    }

    /**
     * The fields are public and read by bindGameInfo, and each view is looked up once when the
     * holder is created.
     */
    public class PictureCardViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView icon;
        public TextView titleView;
        public TextView roomListView;
        public ImageView moreButton;
        public StarBar starBar;

        public PictureCardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.riv_url);
            titleView = itemView.findViewById(R.id.tv_title);
            roomListView = itemView.findViewById(R.id.tv_room_list);
            moreButton = itemView.findViewById(R.id.iv_more_action);
            starBar = itemView.findViewById(R.id.star_bar);
        }
    }

}

/*
 * Binds RecommendGameInfo items to game cards in a multitype RecyclerView list. Each bind loads
 * the icon with only its top corners rounded and shows the name, the score and a room tag that
 * opens its group chat. The more button is wired to ReportModule, and the card itself opens the
 * game detail page and logs an analytics event. Every click here goes straight to a service
 * module; none goes through the CardActionListener passed in.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.RecommendGameInfo;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.report.ReportModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
public class RecommendGameCardBinder extends ItemViewBinder<RecommendGameInfo, RecommendGameCardBinder.GameViewHolder> {

    private CardActionListener callback;

    public RecommendGameCardBinder(CardActionListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    @NonNull
    protected GameViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GameViewHolder(inflater.inflate(R.layout.feed_game_card_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GameViewHolder holder, @NonNull RecommendGameInfo item) {
        bindGame(holder, item);
    }

    protected void bindGame(@NonNull GameViewHolder holder,
                            @NonNull final RecommendGameInfo card) {

        try {

            int radius= DensityUtils.dip2px(GlobalApp.CONTEXT,6.0F);
            // Only the top-left and top-right corners get the 6 dp radius.
            holder.icon.setDirectionAndRadius(radius, RoundCornerImageView.DIRECTION_TOP_LEFT,RoundCornerImageView.DIRECTION_TOP_RIGHT);
            GlideUtils.loadImageViewLoading(GlobalApp.CONTEXT,card.gameIcon ,holder.icon,R.drawable.common_place_bg,R.drawable.common_place_bg);
            holder.title.setText(card.gameName);
            // The room name is wrapped as #name#, and tapping it opens the group chat for
            // card.roomId.
            holder.roomList.setText("#"+ card.roomName +"#");
            holder.roomList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ChatModule.getInstance().launcherGroupChat(card.roomId);

                }
            });
            holder.roomList.setMovementMethod(LinkMovementMethod.getInstance());

            // Concatenating with an empty string turns the score into text whatever its numeric
            // type; if it were a bare int, setText would take it as a string resource id.
            holder.score.setText("" + card.markScore);


            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls reportPage with a fixed first argument of 1, the game id and an empty
                    // third argument.
                    ReportModule.getInstance().reportPage(1,card.gameId,"");
                }
            });


            // Opens the game detail first, then logs Action_jump_game_detail with this page name
            // and the game id.
            holder.itemView.setOnClickListener( view -> {
                GameModule.getInstance().gameDetail(card.gameId, null);
                Map<String, Object> bundle = new HashMap<>();
                bundle.put("pageName", "RecommendGameAndNovel");
                bundle.put("gameId", card.gameId);
                ShareModule.getInstance().logEvent("Action_jump_game_detail", bundle);
            });
        }catch (Exception e){
            // Any exception is only printed, and the rest of this row's setup is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Caches the five child views of the inflated card layout, found once when the holder is
     * created.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView icon;
        public TextView title;
        public TextView roomList;
        public ImageView moreButton;
        public TextView score;
        public GameViewHolder(View itemView) {
            super(itemView);
            icon = (RoundCornerImageView) itemView.findViewById(R.id.riv_url);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            roomList = (TextView) itemView.findViewById(R.id.tv_room_list);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more_action);
            score = (TextView) itemView.findViewById(R.id.tv_mark_score);
        }
    }
}

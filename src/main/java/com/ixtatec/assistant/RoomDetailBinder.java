/*
 * Binds a room search result into a list row and joins the room on tap. onBindViewHolder casts the
 * item to SearchPageBean.RoomInfoBean. bindRoomInfo then sets the image, a type label on the
 * button, an unread badge and the title, and installs a click handler. The handler calls joinRoom
 * for logged-in users and opens the group chat only when the server answers rc 0; users who are
 * not logged in are sent to login instead.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.search.R;
import com.melvabex.search.SearchServiceProvider;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;

public class RoomDetailBinder extends ItemViewBinder {


    @NonNull
    protected RoomDetailViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoomDetailViewHolder(inflater.inflate(R.layout.search_item_room_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRoomInfo((RoomDetailViewHolder) holder, (SearchPageBean.RoomInfoBean) item);
    }

    protected void bindRoomInfo(@NonNull RoomDetailViewHolder holder, @NonNull final SearchPageBean.RoomInfoBean roomInfoBean){
        int realDimPx = DensityUtils.dpToPx(GlobalApp.CONTEXT, 4.0F);
        holder.icon.setRadius(realDimPx);
        GlideUtils.loadImageView(GlobalApp.CONTEXT, roomInfoBean.getRoomImage(), holder.icon);
        // Room types 0, 1 and 2 map to the labels for game, novel and comic. Any other type leaves
        // the button text as the recycled row last had it.
        if (roomInfoBean.getRoomType() == 0){
            holder.joinButton.setText("游戏");
        } else if (roomInfoBean.getRoomType() == 1){
            holder.joinButton.setText("小说");
        } else if (roomInfoBean.getRoomType() == 2){
            holder.joinButton.setText("漫画");
        }

        // The badge shows only for a positive count and is capped at "99+". A count of 5 shows
        // "5", 99 shows "99" and 150 shows "99+", while 0 or below hides the badge.
        if (roomInfoBean!=null && roomInfoBean.getMsgCount()>0){
            holder.countText.setVisibility(View.VISIBLE);
            if (roomInfoBean.getMsgCount()>99){
                holder.countText.setText("99+");
            }else {
                holder.countText.setText(String.valueOf(roomInfoBean.getMsgCount()));
            }
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        holder.titleText.setText(roomInfoBean.getRoomTitle());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked when the row is tapped, not when it is bound. A row bound
                // before login therefore joins directly once the user has logged in.
                if (AccountModule.getInstance().isLogined()) {
                    // The handler captures the final roomInfoBean, so it joins and opens the room
                    // id from this bind. A non-zero rc opens nothing, and errors are left to
                    // BaseResultObserver.
                    SearchServiceProvider.getInstance().getApi().joinRoom(roomInfoBean.getRoomId()).subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> result) {
                            if (result.getRc() == 0) {
                                ChatModule.getInstance().launcherGroupChat( roomInfoBean.getRoomId());
                            }
                        }
                    });
                } else {
                    //调用登录
                    AccountModule.getInstance().login();
                }
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }



    /**
     * The holder's views are looked up once per inflated row and reused whenever that row is
     * rebound.
     */
    public class RoomDetailViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView icon;
        private TextView joinChannelText;
        private Button joinButton;
        private TextView titleText;
        private TextView countText;
        private RelativeLayout rootLayout;

        public RoomDetailViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_layout);
            icon = itemView.findViewById(R.id.iv_icon);
            joinChannelText = itemView.findViewById(R.id.join_channel);
            titleText = itemView.findViewById(R.id.tv_title);
            joinButton = itemView.findViewById(R.id.btn_corner);
            countText = itemView.findViewById(R.id.tv_count);
        }
    }

}

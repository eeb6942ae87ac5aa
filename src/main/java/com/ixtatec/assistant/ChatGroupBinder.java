/*
 * Binds a chat group row: the room name sets the label, and a tap routes the user to the group
 * chat, asking for login first when needed. When the tapped room matches the room id stored in
 * AppPreferences, the local MessageDao record is checked. If that group is missing or not joined,
 * a server join request must succeed before the chat opens; any other room opens directly. The
 * join result arrives asynchronously through a BaseResultObserver, so the chat opens later, or not
 * at all.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.ChatGroupBean;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

public class ChatGroupBinder extends ItemViewBinder {

    @NonNull
    protected ChatGroupViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatGroupViewHolder(inflater.inflate(R.layout.game_detail_common_chat_item, parent, false));
    }

    protected void bindChatGroup(@NonNull ChatGroupViewHolder holder, @NonNull ChatGroupBean bean) {
        // With an empty room name, the prefix is followed by the empty string and no brackets.
        // Otherwise the name appears in parentheses, so a name of 12 gives the prefix followed by
        // (12).
        holder.roomNameView.setText(String.format(Locale.CHINESE, TextUtils.isEmpty(bean.getRoomName()) ? "G友互助%s" : "G友互助(%s)", bean.getRoomName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user only gets the login flow, and nothing else happens on this
                // tap.
                if (AccountModule.getInstance().isLogined()) {
                    if (TextUtils.equals(AppPreferences.getTotalRoomId(), bean.getRoomId())) {
                        // Only the stored total room goes through the local join check. The
                        // listener captures the bean from this bind, and every bind installs a new
                        // listener.
                        GroupEntity savedGroup = MessageDao.queryGroup(bean.getRoomId());
                        // Join through the server first when the group is not joined locally yet
                        if (savedGroup == null || !savedGroup.isJoined()) {
                            GameManager.getInstance().getService().joinUserRoom(AppPreferences.getTotalRoomId())
                                    .subscribe(new BaseResultObserver<Data>() {

                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            // A null or unsuccessful result ends quietly, with no
                                            // chat and no message.
                                            if (result != null && result.isSuccessful()) {
                                                ChatModule.getInstance().launcherGroupChat(bean.getRoomId());
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            super.onError(e);
                                            // After the base observer handles the error, a toast
                                            // is shown and the chat is not opened.
                                            CustomToast.showText("服务异常请重试");
                                        }

                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            super.onSubscribe(d);
                                        }
                                    });
                        } else {
                            ChatModule.getInstance().launcherGroupChat(bean.getRoomId());
                        }
                    } else {
                        ChatModule.getInstance().launcherGroupChat(bean.getRoomId());
                    }
                } else {
                    AccountModule.getInstance().login();
                }
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindChatGroup((ChatGroupViewHolder) holder, (ChatGroupBean) data);
    }

    class ChatGroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView groupIcon;
        private TextView roomNameView;

        ChatGroupViewHolder(View itemView) {
            super(itemView);
            groupIcon = itemView.findViewById(R.id.game_share_group_icon);
            roomNameView = itemView.findViewById(R.id.txtId_room_name);
        }
    }

}

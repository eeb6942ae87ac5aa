/*
 * Fills one user row of search results with a round avatar, big-V badge, nickname, like count and
 * follow button, and forwards taps to a SearchResultCallback. A tap on the follow button calls
 * onUserSelected, a tap on the avatar calls onUserAdded, and a tap elsewhere on the row calls
 * onUserRemoved. Each of these checks the callback for null.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.SearchResultInfo;
import com.melvabex.common.GlobalApp;

public class SearchUserHolder extends RecyclerView.ViewHolder {
    public ImageView headImage, bigVIcon;
    public TextView concernButton, nicknameText, supportCountText;

    public SearchUserHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.iv_head_img);
        bigVIcon = itemView.findViewById(R.id.iv_big_v);
        concernButton = itemView.findViewById(R.id.tv_concern);
        nicknameText = itemView.findViewById(R.id.tv_user_nickname);
        supportCountText = itemView.findViewById(R.id.tv_support_count);
    }

    public void bindUser(final SearchResultInfo.UserInfosBean userInfo, final SearchResultCallback callback) {
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, userInfo.getUserAvatar(), headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // Uses GONE here, unlike INVISIBLE in the chat binders, so the row closes up the badge's
        // space.
        bigVIcon.setVisibility(userInfo.isIsBigV() ? View.VISIBLE : View.GONE);
        // An already followed user gets the selected, disabled "已关注" state, so the follow tap can
        // only fire for users not yet followed.
        concernButton.setSelected(userInfo.isIsFocused());
        concernButton.setText(userInfo.isIsFocused() ? "已关注" : "关注");
        concernButton.setEnabled(!userInfo.isIsFocused());
        concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onUserSelected(userInfo);
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onUserAdded(userInfo);
            }
        });
        // Set on the whole row; taps on the avatar or follow button are taken by their own
        // listeners first.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onUserRemoved(userInfo);
            }
        });
        nicknameText.setText(userInfo.getNickname());
        // Builds text such as "被赞12次" from the like count.
        supportCountText.setText("被赞" + userInfo.getLikeNum() + "次");
    }
}

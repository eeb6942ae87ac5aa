/*
 * ListView adapter for member search results: each row shows a round avatar, the room nickname, a
 * role badge, a liveness badge and, for masked members, a mute marker. Rows reuse the layout and
 * holder type of ChannelMemberAdapter's child items. Tapping the mute marker opens a popup whose
 * click sends setMask with 0 for roomId and that member, bracketed by the LoadListener's onShow
 * and onHide; on success it clears the flag and redraws. Tapping a row hands the member to the
 * MemberSelectListener if one is set. The popupDialog field keeps the latest popup so the popup's
 * own click handler can dismiss it.
 */
package com.ixtatec.assistant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.LoadListener;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.CustomPopupWindow;
import com.melvabex.common.utils.ScreenUtils;
import com.melvabex.common.GlobalApp;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchResultAdapter extends BaseAdapter {
    private List<GroupMemberBean.Member> members = new ArrayList<>();
    private String roomId;
    /**
     * Optional; row taps do nothing while it is null.
     */
    private MemberSelectListener clickListener;
    /**
     * Receives onShow before the unmask request and onHide when the request ends, on success or on
     * error.
     */
    private LoadListener callback;
    /**
     * Replaced each time a mute marker is tapped, so it always refers to the most recently built
     * popup.
     */
    private CustomPopupWindow popupDialog;

    public void setClickListener(MemberSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public MemberSearchResultAdapter(List<GroupMemberBean.Member> members, String roomId, LoadListener callback) {
        this.members = members;
        this.callback = callback;
        this.roomId = roomId;
    }


    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the member.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GroupMemberBean.Member member = members.get(position);
        ChannelMemberAdapter.ChildViewHolder holder;
        // Standard convertView reuse: a new row stores its holder in the view tag, and a recycled
        // row fetches it back from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(GlobalApp.CONTEXT).inflate(R.layout.chat_channel_child_item, null);
            holder = new ChannelMemberAdapter.ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelMemberAdapter.ChildViewHolder) convertView.getTag();
        }
        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, member.getAvarta(), holder.portraitView, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        holder.nameView.setText(member.getUserRoomNickname());
        // Made visible first because a recycled row may have been hidden for an earlier member.
        // The censor check takes priority over role, and any role other than 2 or 3 hides the
        // badge again.
        holder.managerTagView.setVisibility(View.VISIBLE);
        if (member.isCensor()) {
            holder.managerTagView.setImageResource(R.drawable.chat_icon_censor);
        } else if (member.getRole() != 3 && member.getRole() != 2) {

            holder.managerTagView.setVisibility(View.GONE);
        } else {
            holder.managerTagView.setImageResource(R.drawable.chat_game_channel_manager);
        }
        // Hot indexes 1 to 5 each pick their own liveness drawable; any other value, such as 0 or
        // 6, falls back to the level-one drawable.
        switch (member.getHotIndex()) {
            case 1:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_one);
                break;
            case 2:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_two);
                break;
            case 3:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_three);
                break;
            case 4:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_four);
                break;
            case 5:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_five);
                break;
            default:
                holder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_one);
                break;
        }

        // Both branches set the visibility, so a recycled row never keeps the marker from another
        // member.
        if (member.getMasked() == 1) {
            holder.shutUpTagView.setVisibility(View.VISIBLE);
        } else {
            holder.shutUpTagView.setVisibility(View.GONE);
        }
        // Listeners are reassigned on every bind, so they capture the member for this position
        // rather than the one a recycled view last showed.
        holder.shutUpTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                View view = LayoutInflater.from(GlobalApp.CONTEXT).inflate(R.layout.chat_channel_unblock, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyDataSetChanged();
                        popupDialog.dismiss();
                        // onShow and onHide come in pairs: both onResult and onError call onHide,
                        // so the callback is closed whichever way the request ends.
                        callback.onShow();
                        ChatApiManager.getInstance().getApi().setMask(roomId, member.getUserId(), 0)
                                .subscribe(new BaseResultObserver<Data>() {
                                    @Override
                                    public void onResult(BaseResult<Data> result) {
                                        callback.onHide();
                                        CustomToast.showText("成功解除屏蔽");
                                        // Clearing the flag locally and redrawing lets the masked
                                        // == 1 check above hide the marker without reloading the
                                        // list.
                                        member.setMasked(0);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Runs the base observer's error handling before closing
                                        // the callback.
                                        super.onError(e);
                                        callback.onHide();
                                    }
                                });
                    }
                });
                popupDialog = new CustomPopupWindow.Builder(GlobalApp.CONTEXT).setView(view).setFocusable(true).setOutsideTouchable(true).create();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The popup is placed with gravity 0 at screen coordinates taken from the tapped
                // marker. Both branches use the same x: the marker's x, minus the popup width,
                // plus a converted 160. Only y differs between the two cases.
                if (shouldShowAbove(location, popupDialog)) {

                    popupDialog.showAtLocation(v, 0, (location[0] - popupDialog.getWidth()) + DensityUtils.pxToDp(GlobalApp.CONTEXT, 160.0F), (location[1] - DensityUtils.pxToDp(GlobalApp.CONTEXT, 150.0F)));
                } else {
                    popupDialog.showAtLocation(v, 0, (location[0] - popupDialog.getWidth()) + DensityUtils.pxToDp(GlobalApp.CONTEXT, 160.0F), (location[1] + popupDialog.getHeight() - DensityUtils.pxToDp(GlobalApp.CONTEXT, 180.0F)));
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMemberSelected(member);
                }

            }
        });

        return convertView;
    }

    /**
     * Returns true when the space from the tapped view's top edge to the bottom of the screen,
     * less a converted 60 margin, is smaller than the popup height. For example, with a screen
     * height of 1920, a view at y 1800 and a margin that converts to 20, the room is 1920 - 1800 -
     * 20 = 100, so a popup 200 tall returns true.
     */
    public boolean shouldShowAbove(int[] location, CustomPopupWindow popupDialog) {
        if (ScreenUtils.getScreenHeight(GlobalApp.CONTEXT) - location[1] - DensityUtils.pxToDp(GlobalApp.CONTEXT, 60.0F) < popupDialog.getHeight()) {
            return true;
        }
        return false;
    }

}

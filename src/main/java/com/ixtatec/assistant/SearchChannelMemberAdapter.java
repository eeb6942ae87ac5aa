/*
 * Shows channel members in a RecyclerView and lets the user lift a member's mute from the row.
 * Each row shows the nickname and a round avatar, a tag for roles 3 and 4, and a mute tag when
 * forbidden is 1. Tapping the mute tag opens a popup, placed above or below the tag by
 * shouldPopAbove. Tapping the popup dismisses it and sends forbidVoice with operation 1, wrapped
 * by the LoadListener's onShow and onHide. The adapter owns its member list, and callers replace
 * it through setMembers.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.LoadListener;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.CustomPopupWindow;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道成员adapter
 */
public class SearchChannelMemberAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Adapter-owned copy filled by the constructor and setMembers, so later changes to the
     * caller's list do not reach the rows until setMembers is called.
     */
    private List<GroupMemberBean.Member> members = new ArrayList<>();
    /**
     * Replaced on each mute-tag tap; the popup's click handler dismisses whatever window this
     * field holds at that moment.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Receives onShow before the unmute request and onHide after its result or error.
     */
    private LoadListener requestCallback;

    public SearchChannelMemberAdapter(Context context, List<GroupMemberBean.Member> data, LoadListener listener) {
        this.context = context;
        this.members.clear();
        this.members.addAll(data);
        this.requestCallback = listener;
    }

    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.chat_channel_child_item, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Position is captured as final, so the click handlers below act on the member at the index
     * bound here.
     */
    public void bindMemberHolder(final MemberViewHolder holder, final int position) {

        holder.nameView.setText(members.get(position).getUserRoomNickname());

        GlideUtils.loadCircleImage(context, members.get(position).getAvarta(), holder.portraitView,
                R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);

        // Roles 3 and 4 show the manager tag; any other role hides it, which also clears state
        // left by a recycled row.
        if (members.get(position).getRole() == 3 || members.get(position).getRole() == 4) {
            holder.managerTagView.setVisibility(View.VISIBLE);
        } else {
            holder.managerTagView.setVisibility(View.GONE);
        }

        // Only a forbidden value of 1 shows the mute tag; other values hide it, resetting recycled
        // rows.
        if (members.get(position).getForbidden() == 1) {
            holder.shutUpTagView.setVisibility(View.VISIBLE);
        } else {
            holder.shutUpTagView.setVisibility(View.GONE);
        }

        // Set on every bind, replacing the listener from the row's previous position.
        holder.shutUpTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).
                        inflate(R.layout.chat_channel_unblock, null);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                        requestCallback.onShow();
                        // Sends operation 1 with duration 0 for the member at the bound position.
                        ChatApiManager.getInstance().getApi().forbidVoice(members.get(position).getUserId(),
                                members.get(position).getUserId(), 1, 0)
                                .subscribe(new BaseResultObserver<Data>() {
                                    @Override
                                    public void onResult(BaseResult<Data> t) {
                                        requestCallback.onHide();
                                        CustomToast.showText((CharSequence) "成功解除禁言");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error path still calls onHide, so every onShow is
                                        // matched by an onHide; no toast is shown.
                                        super.onError(e);
                                        requestCallback.onHide();
                                    }
                                });
                    }
                });

                popupWindow = new CustomPopupWindow.Builder(context)
                        .setView(view)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create();


                // Screen coordinates of the tapped tag, with x in location[0] and y in
                // location[1], used as the anchor for both placements.
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                // Both branches use the same x: the tag's x minus the popup width plus the
                // converted 160. Only y differs.
                if (shouldPopAbove(location, popupWindow)) {
                    // Above: y moves up from the tag by the converted 150.
                    popupWindow.showAtLocation(v, 0,
                            location[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F),
                            location[1] - DensityUtils.pxToDp(context, 150.0F));
                } else {
                    // Below: y moves down by the popup height minus the converted 180.
                    popupWindow.showAtLocation(v, 0,
                            location[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F),
                            location[1] + popupWindow.getHeight() - DensityUtils.pxToDp(context, 180.0F));
                }
            }
        });

    }

    /**
     * Replaces the rows with the list's elements and redraws every row.
     */
    public void setMembers(List<GroupMemberBean.Member> list) {
        members.clear();
        members.addAll(list);
        notifyDataSetChanged();
    }

    //控件下方剩余空间不足以放下弹窗时返回true
    public boolean shouldPopAbove(int[] location, CustomPopupWindow mPopupWindow) {
        // Compares the room below the tag (screen height minus tag y minus a converted margin of
        // 60) with the popup height. For example, a 1920 screen, tag y 1700 and a margin of 40
        // leave 180, so a 300-tall popup goes above.
        return
                ScreenUtils.getScreenHeight(context) - location[1] - DensityUtils.pxToDp(context, 60.0F) < mPopupWindow.getHeight();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only creates MemberViewHolder.
        bindMemberHolder((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView portraitView;
        ImageView managerTagView;
        TextView nameView;
        ImageView livenessTagView;
        ImageView shutUpTagView;

        public MemberViewHolder(View view) {
            super(view);
            portraitView = (ImageView) view.findViewById(R.id.channel_child_portrait);
            managerTagView = (ImageView) view.findViewById(R.id.channel_child_manager_tag);
            nameView = (TextView) view.findViewById(R.id.channel_child_name);
            livenessTagView = (ImageView) view.findViewById(R.id.channel_child_liveness_tag);
            shutUpTagView = (ImageView) view.findViewById(R.id.channel_child_shut_up_tag);

        }
    }
}

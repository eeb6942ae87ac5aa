/*
 * Backs an ExpandableListView of channel members split into titled groups, copying the caller's
 * group list into its own list at construction and in updateGroups. Group rows show a title and a
 * member count. Child rows show an avatar, nickname, role badge, activity badge and a masked
 * marker. Tapping the marker opens a popup whose tap calls the setMask API to clear the mask,
 * bracketed by the LoadListener's onShow and onHide. Tapping the row forwards the member to the
 * MemberSelectListener when one is set.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.LoadListener;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.chat.bean.ChannelMembersGroup;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.utils.CustomPopupWindow;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelMemberAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Owned copy of the groups that the constructor and updateGroups clear and refill, so later
     * changes to the caller's list are not seen until updateGroups runs again.
     */
    private List<ChannelMembersGroup> groups = new ArrayList<>();
    /**
     * Gets onShow before the unmask request, and onHide when that request succeeds or fails.
     */
    private LoadListener callback;
    private MemberSelectListener listener;
    /**
     * Replaced on every masked-marker tap; the popup's own click handler dismisses whichever popup
     * is stored here at that moment.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Sent to setMask together with the member's user id.
     */
    private String channelId;

    public ChannelMemberAdapter(Context context, String channelId, List<ChannelMembersGroup> channelMemberList, LoadListener callback) {
        this.context = context;
        this.channelId = channelId;
        groups.clear();
        groups.addAll(channelMemberList);
        this.callback = callback;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChannelMemberList().size();
    }

    public ChannelMembersGroup getGroupAt(int position) {
        return groups.get(position);
    }

    public GroupMemberBean.Member getMember(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChannelMemberList().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMember(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder viewHolder = null;
        // A recycled row reuses the holder stored in its tag; a new row is inflated without a
        // parent and tagged once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_channel_group_item, null);
            viewHolder = new GroupViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(getGroupAt(groupPosition).getTitle());
        // The count shows as "(N人)" only for non-empty groups, so three members give "(3人)" and an
        // empty group hides the view.
        if (getGroupAt(groupPosition).getChannelMemberList().size() > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText("(" + getGroupAt(groupPosition).getChannelMemberList().size() + "人)");
        } else {
            viewHolder.countView.setVisibility(View.GONE);
        }
        return view;
    }

    public static class GroupViewHolder {
        TextView titleView;
        TextView countView;

        public GroupViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.channel_group_title);
            countView = (TextView) view.findViewById(R.id.channel_group_count);
        }
    }

    /**
     * listView is used only to expand each group index from 0 to getGroupCount() - 1, so every
     * group shows open after a refresh.
     */
    public void updateGroups(ExpandableListView listView, List<ChannelMembersGroup> channelMemberList) {
        groups.clear();
        groups.addAll(channelMemberList);
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder viewHolder;
        // member is final because the click listeners below capture it; each bind installs new
        // listeners, so a recycled row never acts on the previous member.
        final GroupMemberBean.Member member = getMember(groupPosition, childPosition);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_channel_child_item, null);
            viewHolder = new ChildViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }
        GlideUtils.loadCircleImage(context, member.getAvarta(), viewHolder.portraitView, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        viewHolder.nameView.setText(member.getUserRoomNickname());
        // The badge is made visible first because a recycled row may have hidden it. Censor takes
        // priority over role, roles 2 and 3 share the manager icon, and any other role hides the
        // badge.
        viewHolder.managerTagView.setVisibility(View.VISIBLE);
        if (member.isCensor()) {
            viewHolder.managerTagView.setImageResource(R.drawable.chat_icon_censor);
        } else if (member.getRole() == 3 || member.getRole() == 2) {
            viewHolder.managerTagView.setImageResource(R.drawable.chat_game_channel_manager);
        } else {
            viewHolder.managerTagView.setVisibility(View.GONE);
        }

        // Hot index 1 to 5 picks the matching activity badge; any other value, including 0 or a
        // negative, falls back to the level-one badge.
        switch (member.getHotIndex()) {
            case 1:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_one);
                break;
            case 2:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_two);
                break;
            case 3:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_three);
                break;
            case 4:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_four);
                break;
            case 5:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_five);
                break;
            default:
                viewHolder.livenessTagView.setBackgroundResource(R.drawable.chat_channel_liveness_one);
                break;
        }
        // Only masked == 1 shows the marker; any other value hides it.
        if (member.getMasked() == 1) {
            viewHolder.shutUpTagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shutUpTagView.setVisibility(View.GONE);
        }
        viewHolder.shutUpTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup view and window are built on each tap and anchored near the tapped
                // marker.
                View contentView = LayoutInflater.from(context).inflate(R.layout.chat_channel_unblock, null);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps run in this order: refresh, dismiss the popup, show loading, then
                        // send setMask with value 0. The local masked flag is cleared only in
                        // onResult, after which a second refresh hides the marker. On error only
                        // onHide runs and the flag stays unchanged.
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                        callback.onShow();
                        ChatApiManager.getInstance().getApi().setMask(channelId, member.getUserId(), 0).subscribe(new BaseResultObserver<Data>() {
                            @Override
                            public void onResult(BaseResult<Data> data) {
                                callback.onHide();
                                CustomToast.showText("成功解除屏蔽");
                                member.setMasked(0);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                callback.onHide();
                            }
                        });
                    }
                });
                popupWindow = new CustomPopupWindow.Builder(context).setView(contentView).setFocusable(true).setOutsideTouchable(true).create();
                // loc receives the marker's screen x and y.
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                // Both placements shift x left by the popup width and right by pxToDp(160). Above
                // moves y up by pxToDp(150); below moves y down by the popup height minus
                // pxToDp(180).
                if (canShowAbove(loc, popupWindow)) {
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F), loc[1] - DensityUtils.pxToDp(context, 150.0F));
                } else {
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F), loc[1] + popupWindow.getHeight() - DensityUtils.pxToDp(context, 180.0F));
                }
            }
        });

        // A whole-row tap reports the member only after a listener has been set through
        // setListener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberSelected(member);
                }
            }
        });

        return view;
    }

    public void setListener(MemberSelectListener listener) {
        this.listener = listener;
    }

    /**
     * True when the space from the host's top to the screen bottom, less a pxToDp(60) margin, is
     * smaller than the popup height. Example: screen height 1920, host y 1700 and a margin of 60
     * leave 160; a 300-high popup then opens above.
     */
    public boolean canShowAbove(int[] hostLoc, CustomPopupWindow popupWindow) {
        return ScreenUtils.getScreenHeight(context) - hostLoc[1] - DensityUtils.pxToDp(context, 60.0F) < popupWindow.getHeight();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the five child-row views, looked up once per inflated row.
     */
    public static class ChildViewHolder {
        ImageView portraitView;
        TextView nameView;
        ImageView managerTagView;
        ImageView livenessTagView;
        ImageView shutUpTagView;

        public ChildViewHolder(View view) {
            portraitView = (ImageView) view.findViewById(R.id.channel_child_portrait);
            managerTagView = (ImageView) view.findViewById(R.id.channel_child_manager_tag);
            nameView = (TextView) view.findViewById(R.id.channel_child_name);
            livenessTagView = (ImageView) view.findViewById(R.id.channel_child_liveness_tag);
            shutUpTagView = (ImageView) view.findViewById(R.id.channel_child_shut_up_tag);
        }
    }
}

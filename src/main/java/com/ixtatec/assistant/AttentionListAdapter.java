package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.activity.ChatCommonActivity;
import com.melvabex.chat.bean.AttentionOwnBean;
import com.melvabex.chat.bean.GroupData;
import com.melvabex.common.utils.CustomPopupWindow;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.ScreenUtils;
import com.belradex.dao.MessageDao;
import com.belradex.im.defines.MessageState;
import com.belradex.im.manager.Constants;

import java.util.List;

/**
 * Conversation list grouped by GroupData, where each group's threadList holds its rows. Child type
 * 0 is the "GG客服" row in the "我的关注" group; type 1 is every other conversation row.
 */
public class AttentionListAdapter extends BaseExpandableListAdapter {

    private Context context;
    //会话列表中会话不同类的组
    private List<GroupData> groups;

    /**
     * Shared by the delete popup and the busy-status popup. Each click replaces it, so a dismiss
     * inside a popup's own handler acts on the popup created most recently.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Reloaded from MessageDao each time the service row is bound.
     */
    private int unreadTotal;
    /**
     * Must be set through setClickListener before the busy-status popup's award view can be
     * clicked, since that handler calls it directly.
     */
    private OnAttentionClickListener clickListener;

    public AttentionListAdapter(Context context, List<GroupData> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * The last argument is always true here; the service row passes false instead.
     */
    private void openChat(AttentionOwnBean bean) {
        ChatCommonActivity.start(context, bean.threadId, bean.mutualFocused, true);
    }

    /**
     * Throws IndexOutOfBoundsException when either position is outside groups or that group's
     * threadList.
     */
    public AttentionOwnBean getThread(int groupPosition, int childPosition) {
        AttentionOwnBean attentionOwnBean = getGroupData(groupPosition).threadList
                .get(childPosition);
        return attentionOwnBean;
    }

    public GroupData getGroupData(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Expands only the groups present at the time of the call.
     */
    public void expandAllGroups(ExpandableListView expandableListView) {
        for (int i = 0; i < getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        notifyDataSetChanged();

    }

    public void setClickListener(OnAttentionClickListener listener) {
        this.clickListener = listener;
    }

    //控件下方剩余空间不足以放下弹窗时返回true
    public boolean shouldPopAbove(int[] location, CustomPopupWindow mPopupWindow) {
        // Example: with a 1920 screen height, a view top at 1700 and a margin term of 40, 180 is
        // left, so a popup taller than 180 goes above.
        return
                ScreenUtils.getScreenHeight(context) - location[1] - DensityUtils.pxToDp(context, 60.0F) < mPopupWindow.getHeight();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reported as false so the list does not assume every row is enabled.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getThread(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so a thread's id shifts when a row above it is
        // removed.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Both the group title and the nickname are compared as literal strings. Any other title
        // or nickname gives the ordinary row type 1.
        return TextUtils.equals(getGroupData(groupPosition).title, "我的关注")
                && TextUtils.equals("GG客服", getThread(groupPosition, childPosition).nickname) ? 0 : 1;

    }

    @Override
    public int getChildTypeCount() {
        // Must cover both values getChildType returns (0 and 1), because convertView recycling is
        // keyed by type.
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView comes from the same view type, so the tag cast in each branch matches that
        // branch's holder class.
        if (getChildType(groupPosition, childPosition) == 1) {
            AttentionItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.chat_layout_attention, null);
                holder = new AttentionItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.portraitView = (ImageView) convertView.findViewById(R.id.iv_portrait);
                holder.bigVIcon = (ImageView) convertView.findViewById(R.id.iv_bigv);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.unreadView = (TextView) convertView.findViewById(R.id.tv_un_readnum);
                convertView.setTag(holder);
            } else {
                holder = (AttentionItemHolder) convertView.getTag();
            }
            //当前会话
            final AttentionOwnBean attentionOwnBean = getThread(groupPosition, childPosition);
            holder.titleView.setText(attentionOwnBean.nickname);
            holder.timeView.setText(attentionOwnBean.time);

            //未读数
            if (attentionOwnBean.unReadCount > 0) {
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.unreadView.setText(attentionOwnBean.unReadCount + "");
            } else {
                holder.unreadView.setVisibility(View.GONE);
            }

            //头像
            GlideUtils.loadCircleImage(context, attentionOwnBean.portrait, holder.portraitView,
                    R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
            if (attentionOwnBean.bigVtag) {
                holder.bigVIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bigVIcon.setVisibility(View.GONE);
            }

            //忙状态
            if (attentionOwnBean.busyStatus == 1) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.drawable.chat_mine_busy);
            } else if (attentionOwnBean.busyStatus == 2) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.drawable.chat_mine_crowd);
            } else if (attentionOwnBean.busyStatus == 3) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.drawable.chat_mine_talk_free);
            } else if (attentionOwnBean.busyStatus == 0) {
                // A busyStatus outside 0 to 3 leaves stateIcon as a recycled view last set it.
                holder.stateIcon.setVisibility(View.GONE);
            }

            //关注状态
            if (!attentionOwnBean.isFoucs) {
                // An unfollowed conversation hides the busy icon whatever busyStatus says, and
                // shows the delete button instead.
                holder.stateIcon.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View deleteView = LayoutInflater.from(context).
                                inflate(R.layout.chat_layout_delete, null);
                        deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                // The row leaves memory first, then its stored thread and message
                                // leave MessageDao. The positions are the ones captured when this
                                // row was bound.
                                getGroupData(groupPosition).threadList.remove(childPosition);
                                MessageDao.deleteThread(attentionOwnBean.threadId);
                                MessageDao.deleteMessage(attentionOwnBean.threadmgsId);
                                // Dropping an emptied group keeps a header without rows from
                                // staying in the list.
                                if (getGroupData(groupPosition).threadList.isEmpty())
                                    groups.remove(groupPosition);
                                notifyDataSetChanged();
                                // This is the popup this click created just before showing it.
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow = new CustomPopupWindow.Builder(context)
                                .setView(deleteView)
                                .setFocusable(true)
                                .setOutsideTouchable(true)
                                .create();

                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        // Both placements shift the popup left by its own width and back right by
                        // the 160 term. Only the vertical offset depends on whether it goes above
                        // or below.
                        if (shouldPopAbove(location, popupWindow)) {
                            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                                    location[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F),
                                    location[1] - DensityUtils.pxToDp(context, 150.0F));
                        } else {
                            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                                    location[0] - popupWindow.getWidth() + DensityUtils.pxToDp(context, 160.0F),
                                    location[1] + popupWindow.getHeight() - DensityUtils.pxToDp(context, 180.0F));
                        }
                    }
                });
            } else {
                // Resetting this keeps a recycled row from a followed conversation from showing a
                // delete button.
                holder.deleteButton.setVisibility(View.GONE);
            }

            //发送状态
            if (attentionOwnBean.sendState == MessageState.SendFail.getState()) {
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size first.
                Drawable drawable = context.getResources().getDrawable(R.drawable.chat_send_failed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.describeView.setCompoundDrawables(drawable, null, null, null);
            } else if (attentionOwnBean.sendState == MessageState.Sending.getState()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.chat_sending);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.describeView.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clearing the drawable keeps a recycled row from showing an earlier row's send
                // state.
                holder.describeView.setCompoundDrawables(null, null, null, null);
            }
            holder.describeView.setText(attentionOwnBean.lastmessage);
            holder.describeView.setCompoundDrawablePadding(20);

            // Statuses 1 and 2 open the queue popup and status 3 opens the chat directly. Status 0
            // attaches no new listener.
            if (attentionOwnBean.busyStatus == 1 || attentionOwnBean.busyStatus == 2) {
                holder.stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = LayoutInflater.from(context)
                                .inflate(R.layout.chat_popwindow_line_up, null);
                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_popwindow);

                        View viewAward = view.findViewById(R.id.tv_award_score);
                        viewAward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Depends on clickListener having been set before this popup is
                                // shown.
                                clickListener.onAttentionClick(attentionOwnBean);
                                popupWindow.dismiss();
                            }
                        });
                        TextView textView = (TextView) view.findViewById(R.id.tv_num);
                        textView.setText(attentionOwnBean.onlineCount + "");
                        popupWindow = new CustomPopupWindow.Builder(context)
                                .setView(view)
                                .setFocusable(true)
                                .setOutsideTouchable(true)
                                .enableBackgroundDark(true)
                                .create();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // Above the icon, the popup gets the downward-pointing background and sits
                        // its own height plus the 30 term above the icon's top. Otherwise it drops
                        // down under the icon with the layout's default background.
                        if (shouldPopAbove(location, popupWindow)) {
                            layout.setBackgroundResource(R.drawable.chat_bg_jump_down);
                            int xOff = location[0];
                            int yOff = location[1] - popupWindow.getHeight() - DensityUtils.pxToDp(context, 30.0F);
                            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xOff, yOff);
                        } else {
                            popupWindow.showAsDropDown(v);
                        }
                    }
                });
            }

            if (attentionOwnBean.busyStatus == 3) {
                holder.stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChat(attentionOwnBean);
                    }
                });
            }

            // The whole row opens the chat regardless of busyStatus or follow state.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(attentionOwnBean);
                }
            });
        } else if (getChildType(groupPosition, childPosition) == 0) {
            CustomServiceHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_custom_service_item, null);
                holder = new CustomServiceHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CustomServiceHolder) convertView.getTag();
            }

            // The divider is hidden when the service row is the only row in its group.
            if (getGroupData(groupPosition).threadList.size() == 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            // The badge shows MessageDao's unread total, not a value from the bean. A negative
            // result leaves the badge as the recycled view had it.
            unreadTotal = MessageDao.getUnreadCount();
            if (unreadTotal > 0) {
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.unreadView.setText(unreadTotal + "");
            } else if (unreadTotal == 0) {
                holder.unreadView.setVisibility(View.GONE);
            }
            holder.serviceName.setText("GG客服");
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always opens Constants.SERVICE_THREAD_ID, independent of the bound bean.
                    ChatCommonActivity.start(context, Constants.SERVICE_THREAD_ID, true, false);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroupData(groupPosition).threadList.size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every child and group reports combined id 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null groups list counts as zero groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.chat_layout_txt_attention, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_attention);
            holder.countView = (TextView) convertView.findViewById(R.id.txt_num);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.chat_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        GroupData group = groups.get(groupPosition);
        holder.titleView.setText(groups.get(groupPosition).title);

        // The header count is GroupData.count, not a sum of the threads' unread counts.
        if (group.count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText("(" + group.count + "条未读消息)");
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        // Expanded groups show chat_down and collapsed groups show chat_up.
        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.chat_down);
        } else {
            holder.arrowView.setBackgroundResource(R.drawable.chat_up);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Always non-empty, even with no groups, so the list never switches to an empty view.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(AttentionOwnBean bean);
    }

    class GroupHolder {
        TextView titleView;
        TextView countView;
        ImageView arrowView;
    }

    class AttentionItemHolder {
        ImageView stateIcon;
        ImageView portraitView;
        ImageView bigVIcon;
        TextView titleView;
        TextView describeView;
        TextView timeView;
        ImageView deleteButton;
        TextView unreadView;
    }

    //gg客服
    public static class CustomServiceHolder {
        TextView serviceName;
        TextView unreadView;
        RelativeLayout rootView;
        View lineView;

        /**
         * Looks up the four views once, so recycled service rows skip findViewById.
         */
        public CustomServiceHolder(View view) {
            serviceName = (TextView) view.findViewById(R.id.service_name);
            unreadView = (TextView) view.findViewById(R.id.service_unreadnum);
            rootView = (RelativeLayout) view.findViewById(R.id.service_root);
            lineView = view.findViewById(R.id.service_line);
        }
    }


}

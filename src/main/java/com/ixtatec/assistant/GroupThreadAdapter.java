package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.activity.ChatCommonActivity;
import com.melvabex.chat.bean.AttentionOwnBean;
import com.melvabex.chat.bean.GroupData;
import com.melvabex.service.thirdshare.ShareModule;
import com.belradex.im.defines.MessageState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of chat groups. Each group row shows a title and an unread total, and each child
 * row is one thread from that group's threadList.
 */
public class GroupThreadAdapter extends BaseExpandableListAdapter {

    private List<GroupData> groups;
    private Context context;

    public GroupThreadAdapter(Context context, List<GroupData> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Throws IndexOutOfBoundsException when either position is outside its list. Positions must
     * come from getGroupCount and getChildrenCount.
     */
    public AttentionOwnBean getThread(int groupPosition, int childPosition) {
        return getGroupData(groupPosition).threadList.get(childPosition);
    }

    public GroupData getGroupData(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Groups are expanded only when isInit is true. Later calls just refresh the rows and leave
     * the user's expand and collapse choices as they are.
     */
    public void expandAll(ExpandableListView listView, boolean isInit) {
        if (isInit) {
            for (int i = 0; i < getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }

        notifyDataSetChanged();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return getThread(groupPosition, childPosition);
    }
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_layout_attention, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The divider is hidden when the group holds exactly one thread and shown otherwise. A
        // recycled row therefore gets one of the two settings on every bind.
        GroupData group = getGroupData(groupPosition);
        if (group.threadList.size() == 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        final AttentionOwnBean thread = getThread(groupPosition, childPosition);
        holder.title.setText(thread.nickname);
        holder.time.setText(thread.time);
        // Every branch sets the unread count, red dot and mute icon, because convertView may still
        // show the previous thread's state. A muted thread with unread messages shows only the
        // dot, never the number. With zero unread, only the mute icon remains, and it follows
        // isShutUp.
        if (thread.unReadCount > 0) {
            if (thread.isShutUp) {
                holder.unreadCount.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.VISIBLE);
                holder.noDisturbIcon.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(thread.unReadCount + "");
                holder.redPoint.setVisibility(View.GONE);
                holder.noDisturbIcon.setVisibility(View.GONE);
            }
        } else {
            holder.redPoint.setVisibility(View.GONE);
            holder.unreadCount.setVisibility(View.GONE);
            if (thread.isShutUp) {
                holder.noDisturbIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noDisturbIcon.setVisibility(View.GONE);
            }
        }
        GlideUtils.loadCircleImage(context, thread.portrait, holder.portrait, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        // These three views are not used by this list, so they are hidden on every bind, including
        // on reused rows.
        holder.bigV.setVisibility(View.GONE);
        holder.state.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);

        // The status icon goes in the left slot of describe. setCompoundDrawables draws nothing
        // unless bounds are set first, which is why setBounds is called with the drawable's
        // minimum size.
        if (thread.sendState == MessageState.SendFail.getState()) {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.chat_send_failed);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holder.describe.setCompoundDrawables(rightDrawable, null, null, null);
        } else if (thread.sendState == MessageState.Sending.getState()) {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.chat_sending);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holder.describe.setCompoundDrawables(rightDrawable, null, null, null);
        } else {
            // Clearing the icon here keeps a reused row from still showing the failed or sending
            // state.
            holder.describe.setCompoundDrawables(null, null, null, null);
        }
        // The prefix is six characters long, so span 0 to 6 colours exactly the prefix and leaves
        // the rest of the message in the default colour. The isEmpty check also covers a null
        // lastmessage.
        if (!TextUtils.isEmpty(thread.lastmessage) && thread.lastmessage.startsWith("[有人@我]")) {
            SpannableString spannableString = new SpannableString(thread.lastmessage);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F85453")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.describe.setText(spannableString);
        } else {
            holder.describe.setText(thread.lastmessage);
        }
        // The value is in pixels and sets the gap between the status icon and the text.
        holder.describe.setCompoundDrawablePadding(20);

        // A new listener is set on each bind so the captured thread matches the row now shown, not
        // the thread the view held before it was recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatCommonActivity.start(context, thread.threadId);
                Map<String, Object> data = new HashMap<>();
                data.put("key_room_id", thread.threadId);
                ShareModule.getInstance().logEvent("action_jump_group_chat", data);
            }
        });

        return convertView;
    }
    public int getChildrenCount(int groupPosition) {
        return getGroupData(groupPosition).threadList.size();
    }
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }
    public int getGroupCount() {
        // A null list counts as no groups.
        return groups != null ? groups.size() : 0;
    }
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_layout_txt_attention, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        GroupData data = groups.get(groupPosition);
        holder.attentionText.setText(groups.get(groupPosition).title);
        // The unread total is shown only when it is positive; zero or a negative value hides the
        // label.
        if (data.count > 0) {
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText("(" + data.count + "条未读消息)");
        } else {
            holder.numText.setVisibility(View.GONE);
        }
        // The arrow follows the expansion state passed in by the list view, so it is reset on
        // every bind.
        if (isExpanded) {
            holder.arrow.setBackgroundResource(R.drawable.chat_up);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.chat_down);
        }
        return convertView;
    }
    public boolean hasStableIds() {
        return true;
    }
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isEmpty() {
        return false;
    }
    public static class GroupViewHolder {
        TextView attentionText;
        TextView numText;
        ImageView arrow;

        public GroupViewHolder(View view) {
            attentionText = (TextView) view.findViewById(R.id.txt_attention);
            numText = (TextView) view.findViewById(R.id.txt_num);
            arrow = (ImageView) view.findViewById(R.id.chat_arrow);
        }
    }

    public static class ChildViewHolder {
        ImageView portrait;
        ImageView bigV;
        ImageView deleteIcon;
        ImageView state;
        TextView title;
        TextView describe;
        TextView time;
        TextView unreadCount;
        ImageView redPoint;
        TextView dividerLine;
        TextView aDescribe;
        ImageView noDisturbIcon;

        public ChildViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            describe = (TextView) view.findViewById(R.id.tv_describe);
            time = (TextView) view.findViewById(R.id.tv_time);
            unreadCount = (TextView) view.findViewById(R.id.tv_un_readnum);
            portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            bigV = (ImageView) view.findViewById(R.id.iv_bigv);
            state = (ImageView) view.findViewById(R.id.iv_state);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            redPoint = (ImageView) view.findViewById(R.id.channel_red_point);
            dividerLine = (TextView) view.findViewById(R.id.normal_line);
            noDisturbIcon = (ImageView) view.findViewById(R.id.no_disturb_icon);
            aDescribe = (TextView) view.findViewById(R.id.tv_a_describe);
        }
    }

}

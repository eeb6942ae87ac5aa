/*
 * Binds notification items to rows in a RecyclerView, using each item's message type as its view
 * type. onCreateViewHolder inflates a gift-reward row for type 1008, a system-notification row for
 * ten fixed system codes, and an empty placeholder view for anything else. onBindViewHolder fills
 * only the system rows, from each item's extra message. It also wires a click that opens a
 * comment, feed or game screen according to the type. The list is held by reference, so the
 * owner's changes show after a notify call.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.UserMessage;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.game.GameModule;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference. A null list makes getItemCount report 0, while getItemViewType and
     * onBindViewHolder index it directly.
     */
    private List<UserMessage.NotificationMessage> notifications;


    public NotifyAdapter(Context context, List<UserMessage.NotificationMessage> notifications) {
        this.context = context;
        this.notifications = notifications;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return notifications== null ? 0 : notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type. Only 1008 and the system codes listed in
        // onCreateViewHolder get a layout; other types get an empty holder.
        return notifications.get(position).getMsgType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1008 rows and placeholder rows fall through without binding, so gift rows keep
        // their inflated content.
        final UserMessage.NotificationMessage notification = notifications.get(position);
        final int msgType = notification.getMsgType();

        // 系统通知类消息
        if (msgType == 10000
                || msgType == 20001
                || msgType == 20002
                || msgType == 30001
                || msgType == 30002
                || msgType == 30003
                || msgType == 30004
                || msgType == 30005
                || msgType == 40001
                || msgType == 40002) {
            // This cast holds only while the codes checked above match the system list in
            // onCreateViewHolder; a code present here but not there would reach this line with the
            // placeholder holder and throw ClassCastException.
            SystemNotifyHolder systemNotifyHolder = (SystemNotifyHolder) holder;

            // Items without extra data show cleared views and no click action. Every getExtraMsg call
            // below relies on this check.
            if (notification.getExtraMsg() == null) {
                // Every field is reset because holders are recycled; without this, an earlier
                // item's text, image and listener would remain.
                systemNotifyHolder.groupLayout.setOnClickListener(null);
                systemNotifyHolder.avatarView.setImageResource(R.drawable.chat_icon_default_head);
                systemNotifyHolder.timeView.setText("");
                systemNotifyHolder.titleView.setText("");
                systemNotifyHolder.descView.setText("");
                systemNotifyHolder.contentView.setText("");
                systemNotifyHolder.contentView.setCompoundDrawables(null, null, null, null);
                return;
            }

            // A new listener replaces the previous one on each bind, so it captures this row's
            // item and type.
            systemNotifyHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra data is read again at click time, and the click is ignored if it
                    // has become null.
                    UserMessage.ExtraMessage extraMsg = notification.getExtraMsg();
                    if (extraMsg == null) {
                        return;
                    }
                    // Types 10000, 20001 and 20002 match no branch, so their rows accept taps but
                    // do nothing.
                    if (msgType == 30002) {
                        // 跳到评论详情
                        FeedModule.getInstance().feedCommentDetail(extraMsg.getCommentId(), extraMsg.getDynamicId());
                    } else if (msgType == 30004) {
                        // 跳到评论详情
                        FeedModule.getInstance().feedCommentDetail(extraMsg.getCommentId(), extraMsg.getDynamicId());
                    } else if (msgType == 30001
                            || msgType == 30003
                            || msgType == 30005) {
                        // 跳到动态详情，评论定位

                        if (!extraMsg.isDynamicIsDel()) { // 动态没有删除
                            FeedModule.getInstance().feedDetailFromNotify(extraMsg.getDynamicId(), extraMsg.getReplyId());
                        } else { // 动态已删除
                            CustomToast.showMessage("动态已被删除");
                        }
                    } else if (msgType == 40001
                            || msgType == 40002) {
                        // 跳到游戏评论
                        GameModule.getInstance().gameSubComment(extraMsg.getCommentId(), extraMsg.getReplyId());

                    }
                }
            });

            // The default head image is used both as the placeholder and on a load error.
            GlideUtils.loadCircleImage(context, notification.getExtraMsg().getIconUrl(),
                    systemNotifyHolder.avatarView, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
            // The time is shown relative to now, from the extra message's timestamp.
            systemNotifyHolder.timeView.setText(DateUtils.getTimeAgo(notification.getExtraMsg().getTimestamp()));
            systemNotifyHolder.titleView.setText(notification.getExtraMsg().getUserName());
            systemNotifyHolder.descView.setText(notification.getExtraMsg().getComment());
            systemNotifyHolder.contentView.setText(notification.getExtraMsg().getContent());
            // Like codes get a like icon to the right of the content text, so 30003 gets the like
            // icon and 30005 the favorite icon; other codes leave the drawables as they are.
            if (msgType == 20002
                    || msgType == 30003
                    || msgType == 30004
                    || msgType == 40002) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.chat_notify_like);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                systemNotifyHolder.contentView.setCompoundDrawables(null, null, drawable, null);
            } else if (msgType == 30005) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.chat_notify_favorite);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                systemNotifyHolder.contentView.setCompoundDrawables(null, null, drawable, null);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is the message type returned by getItemViewType.
        if (viewType == 1008) {
            View view = inflater.inflate(R.layout.chat_notify_item_gift_reward, parent, false);
            viewHolder = new GiftRewardHolder(view);
        } else if (viewType == 10000
                || viewType == 20001
                || viewType == 20002
                || viewType == 30001
                || viewType == 30002
                || viewType == 30003
                || viewType == 30004
                || viewType == 30005
                || viewType == 40001
                || viewType == 40002) {
            View view = inflater.inflate(R.layout.chat_notify_item_system_notify, parent, false);
            viewHolder = new SystemNotifyHolder(view);
        }
        if (viewHolder == null) {
            // Unknown types get a bare View so a holder is always returned; such rows show no
            // content.
            viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        return viewHolder;
    }

    /**
     * Holder for gift-reward rows; its views are looked up on creation but are not bound by this
     * adapter.
     */
    public class GiftRewardHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView timeView;

        public TextView descView;

        public ImageView avatarView;

        public View bottomLine;

        /**
         * Declared as RelativeLayout, so the row's group view must be one or a ClassCastException
         * occurs at lookup.
         */
        public RelativeLayout groupLayout;

        public TextView contentView;


        public GiftRewardHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_action_time);
            descView = itemView.findViewById(R.id.tv_desc);
            avatarView = itemView.findViewById(R.id.iv_user_head);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            groupLayout = itemView.findViewById(R.id.rl_gift_reward_notify_group);
            contentView = itemView.findViewById(R.id.tv_notify_content);
        }
    }

    /**
     * Holder for system-notification rows, filled by onBindViewHolder.
     */
    public class SystemNotifyHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView timeView;

        public TextView descView;

        public ImageView avatarView;

        public View bottomLine;

        /**
         * Must be a LinearLayout in the system row layout; the row's click listener is attached
         * here.
         */
        public LinearLayout groupLayout;

        public TextView contentView;


        public SystemNotifyHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            // Both holders use the same view IDs, except for the group layout.
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_action_time);
            descView = itemView.findViewById(R.id.tv_desc);
            avatarView = itemView.findViewById(R.id.iv_user_head);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            groupLayout = itemView.findViewById(R.id.ll_system_notify_group);
            contentView = itemView.findViewById(R.id.tv_notify_content);
        }
    }
}

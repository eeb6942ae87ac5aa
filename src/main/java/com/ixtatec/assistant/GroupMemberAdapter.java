/*
 * Fills a RecyclerView with channel members, followed by one extra invite cell when canInvite is
 * true. Each member cell shows an avatar, a nickname and a censor or manager badge, and tapping
 * its avatar opens that member's person page through AccountModule. The invite cell's avatar opens
 * InviteNewMemberActivity for the channel. getItemCount and bindMemberViewHolder must agree on
 * this extra slot, because position getItemCount() - 1 counts as the invite cell whenever
 * canInvite is set.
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
import com.melvabex.chat.R;
import com.melvabex.chat.activity.InviteNewMemberActivity;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.service.account.AccountModule;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GroupMemberBean.Member> members;
    private String channelId;
    /**
     * Fixed at construction; decides whether the last position is the invite cell rather than a
     * member.
     */
    private boolean canInvite;

    public GroupMemberAdapter(Context context, List<GroupMemberBean.Member> members, String channelId, boolean canInvite) {
        this.context = context;
        this.members = members;
        this.channelId = channelId;
        this.canInvite = canInvite;
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_game_channel_member_item, viewGroup, false);
        MemberViewHolder viewHolder = new MemberViewHolder(view);
        return viewHolder;
    }

    public void bindMemberViewHolder(MemberViewHolder viewHolder, final int position) {
        // With canInvite the last position has no member entry, so this check must come before any
        // members.get(position); for example, 5 members make position 5 the invite cell.
        if (canInvite && position == getItemCount() - 1) {
            viewHolder.avatarView.setImageResource(R.drawable.chat_game_channel_add_member);
            viewHolder.avatarView.setOnClickListener(view -> InviteNewMemberActivity.start(context, channelId));
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.nameView.setText(R.string.chat_invite);
            // Text color, click handler and badge visibility are set in both branches because
            // holders are recycled between invite and member cells.
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.chat_c_57d1b3));
        } else {
            // position is captured at bind time, and the member is looked up in the current list
            // only when the tap happens.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountModule.getInstance().launcherPersonPage(Long.valueOf(members.get(position).getUid()));
                }
            });
            viewHolder.tagView.setVisibility(View.VISIBLE);
            // Censor takes priority over role; roles 2 and 3 share the manager badge, and any
            // other role hides the badge after it was made visible above.
            if (members.get(position).isCensor()) {
                viewHolder.tagView.setImageResource(R.drawable.chat_icon_censor_small);
            } else if (members.get(position).getRole() == 2 || members.get(position).getRole() == 3) {
                viewHolder.tagView.setImageResource(R.drawable.chat_icon_maneger_small);
            } else {
                viewHolder.tagView.setVisibility(View.GONE);
            }
            GlideUtils.loadCircleImage(context, members.get(position).getAvarta(), viewHolder.avatarView, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
            viewHolder.nameView.setText(members.get(position).getUserRoomNickname());
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.chat_c_ff666666));
        }
    }

    @Override
    public int getItemCount() {
        // canInvite adds one slot for the invite cell. For example, 5 members give 6 with invite
        // and 5 without.
        int num = members == null ? 0 : members.size();
        if (canInvite) {
            num++;
        }
        return num;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindMemberViewHolder((MemberViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMemberViewHolder(viewGroup, i);
    }

    /**
     * Holds the three cell views, looked up once per inflated cell.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView tagView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.channel_member_portrait);
            nameView = (TextView) itemView.findViewById(R.id.channel_member_name);
            tagView = (ImageView) itemView.findViewById(R.id.iv_tag);
        }
    }
}

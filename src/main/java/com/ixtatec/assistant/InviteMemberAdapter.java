/*
 * Shows a list of fans as rows with an avatar, a nickname and a checkbox. Each row's checked state
 * is stored on its Fan object in the list passed to the constructor, so the holder of that list
 * can read the selection. RecyclerView's onCreateViewHolder and onBindViewHolder forward to
 * createMemberHolder and bindMember. Binding rewrites the checkbox from the stored flag, so
 * recycled rows show the right state.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupFansBean;

import java.util.List;

public class InviteMemberAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Assigned directly from the constructor argument, so the checked flags written by the click
     * handlers land in the caller's own list.
     */
    private List<GroupFansBean.Fan> fans;

    public InviteMemberAdapter(Context context, List<GroupFansBean.Fan> fans) {
        this.context = context;
        this.fans = fans;
    }

    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_invite_new_member_item, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        return holder;
    }

    public void bindMember(final MemberViewHolder holder, final int position) {
        holder.nameText.setText(this.fans.get(position).getNickname());
        GlideUtils.loadImageView(context, fans.get(position).getAvatar(), holder.portrait);
        // Restored from the model on every bind, because a recycled holder still carries the
        // checkbox state of the row it showed before.
        holder.checkBox.setChecked(fans.get(position).isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself by the time onClick runs, so isChecked
                // is the new value being saved.
                fans.get(position).setChecked(holder.checkBox.isChecked());
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap elsewhere on the row toggles the box by hand and then copies the result
                // into the model, giving the same outcome as tapping the checkbox directly.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                fans.get(position).setChecked(holder.checkBox.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createMemberHolder.
        bindMember((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView portrait;
        TextView nameText;
        LinearLayout rootLayout;
        public MemberViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.invite_member_checkbox);
            portrait = (ImageView) itemView.findViewById(R.id.invite_member_portrait);
            nameText = (TextView) itemView.findViewById(R.id.invite_member_name);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.invite_member_item_root);

        }
    }
}

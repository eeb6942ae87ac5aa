/*
 * Turns one GroupDynamicMsg into a recycled card row for a multitype adapter. onCreateViewHolder
 * inflates the card layout, and DynamicViewHolder caches its views. onBindViewHolder casts each
 * item and passes it to bindItem. bindItem fills the sender fields, then shows or hides the top
 * image according to imageUrl, sets the title color to match, and fills the title and description.
 * Unlike the other message rows, this one has no send-state view. Avatar taps, card taps and card
 * long presses all go to the shared MessageClickListener.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupDynamicMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;

public class SendGroupDynamicViewBinder extends ItemViewBinder {

    /**
     * Shared callback target. It may be null, in which case taps do nothing and long presses are
     * still consumed.
     */
    private MessageClickListener listener;

    public SendGroupDynamicViewBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebound on every bind so the handlers capture the message now shown in the recycled row. The
     * card layout receives both a tap handler and a long-press handler.
     */
    private void bindListeners(DynamicViewHolder holder, final GroupDynamicMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(msg, v);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(msg, v);
                }
                // Returning true consumes the long press, so releasing after a long press does not
                // also fire the card's onContentClick.
                return true;
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(msg, v);
                }
            }
        });

    }

    @NonNull
    protected DynamicViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view  = inflater.inflate(R.layout.chat_send_group_dynamic_item,parent,false);
        return new DynamicViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object) {
        // The cast assumes this binder is registered only for GroupDynamicMsg items; anything else
        // throws ClassCastException.
        bindItem((DynamicViewHolder) viewHolder,(GroupDynamicMsg) object);
    }

    protected void bindItem(@NonNull DynamicViewHolder holder, @NonNull final GroupDynamicMsg msg) {

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT,msg.getHeadUrl(),holder.headImage, R.drawable.chat_icon_default_head,R.drawable.chat_icon_default_head);

        // INVISIBLE keeps the badge's space, so the layout does not shift between senders.
        holder.bigVIcon.setVisibility(msg.isBigV()? View.VISIBLE:View.INVISIBLE);
        holder.nickName.setVisibility(View.GONE);
        holder.nickName.setText(msg.getNickName());
        // role 2: manager, role 4: censor
        if (msg.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        }else if (msg.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        }else{
            // Clears a role icon left over from the previous message in a recycled row.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A 6 dp radius is converted to pixels through DensityUtils on every bind. Only the
        // top-left and top-right corners of the image are rounded with it.
        int radium = DensityUtils.dpToPx(GlobalApp.CONTEXT, 6.0F);
        holder.contentImage.setDirectionAndRadius(radium, RoundCornerImageView.DIRECTION_TOP_LEFT, RoundCornerImageView.DIRECTION_TOP_RIGHT);

        // TextUtils.isEmpty treats both null and "" as no image. GONE then collapses the image's
        // space, and the title is drawn opaque dark grey (ARGB 0xff333333).
        if (TextUtils.isEmpty(msg.imageUrl)) {
            holder.title.setTextColor(0xff333333);
            holder.contentImage.setVisibility(View.GONE);
        } else {
            // With an image, the title turns opaque white (ARGB 0xffffffff) before the image
            // loads. Both branches set a color because a recycled row may still carry the other
            // color from its last message.
            holder.title.setTextColor(0xffffffff);
            holder.contentImage.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, msg.imageUrl, holder.contentImage);
        }

        holder.desc.setText(msg.desc);
        holder.title.setText(msg.title);
        bindListeners(holder,msg);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Caches the card's child views once at creation. Each id must exist in
     * chat_send_group_dynamic_item, or its field stays null.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {

        private ImageView  headImage;
        private ImageView  bigVIcon;
        private TextView   nickName;
        private RelativeLayout layout;
        private RoundCornerImageView contentImage;
        private TextView   desc;
        private TextView   title;


        public DynamicViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_group_dynamic_layout);
            contentImage = (RoundCornerImageView) itemView.findViewById(R.id.riv_url);
            desc = (TextView) itemView.findViewById(R.id.tv_dynamic_desc);
            title = (TextView) itemView.findViewById(R.id.tv_dynamic_title);

        }
    }
}

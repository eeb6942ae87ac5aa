/*
 * Binds channel cards, which show a room's icon, title and member count, and routes taps on them.
 * onBindViewHolder casts the item to ChannelCard, and bindChannel fills the views from
 * channel.getValue(). The close icon is shown only when the CardActionListener's showClose()
 * returns true, and tapping it hands the card to onItemDelete. Tapping the card itself opens the
 * group chat for the room id through ChatModule.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.feed.R;
import com.melvabex.feed.m.ChannelCard;
import com.melvabex.service.chat.ChatModule;

public class ChannelCardViewBinder extends ItemViewBinder {

    private CardActionListener listener;

    public ChannelCardViewBinder(CardActionListener listener){
        this.listener = listener;
    }
    @NonNull
    protected ChannelCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChannelCardHolder(inflater.inflate(R.layout.common_card_channel_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindChannel((ChannelCardHolder) holder, (ChannelCard) item);
    }

    protected void bindChannel(@NonNull ChannelCardHolder holder, @NonNull ChannelCard channel) {
        // INVISIBLE rather than GONE, so the icon keeps its layout space whether or not it is
        // shown.
        holder.closeIcon.setVisibility(listener.showClose() ? View.VISIBLE:View.INVISIBLE);
        // Type 1 shows the game icon and type 2 shows the novel icon, and Glide loads roomIcon
        // into the visible one. For any other type neither branch runs, so both views keep
        // whatever visibility they had before.
        if(channel.getValue().getType() == 1){
            holder.gameIcon.setVisibility(View.VISIBLE);
            holder.novelIcon.setVisibility(View.INVISIBLE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, channel.getValue().roomIcon,holder.gameIcon);
        }else  if(channel.getValue().getType() == 2){
            holder.gameIcon.setVisibility(View.INVISIBLE);
            holder.novelIcon.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, channel.getValue().roomIcon,holder.novelIcon);
        }
        holder.title.setText(channel.getValue().roomTitle);
        // The user count is joined with a fixed suffix, so a count of 12 renders as "12" followed
        // by that text.
        holder.count.setText(channel.getValue().userCount+"名G友在此狂欢，点击加入~");

        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(channel);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the room's group chat through the ChatModule singleton. The listener is
                // not told about this tap.
                ChatModule.getInstance().launcherGroupChat(channel.value.roomId);
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Non-static holder whose views are looked up once by id when the card layout is inflated.
     */
    public class ChannelCardHolder extends RecyclerView.ViewHolder {
        public ImageView closeIcon;
        public RoundCornerImageView gameIcon;
        public ImageView novelIcon;
        public TextView title;
        public TextView count;

        public ChannelCardHolder(View view) {
            super(view);
            closeIcon = (ImageView) view.findViewById(R.id.iv_feed_close);
            gameIcon = (RoundCornerImageView) view.findViewById(R.id.iv_channel_game_icon);
            novelIcon = (ImageView)view.findViewById(R.id.iv_channel_novel_icon);
            title = (TextView) view.findViewById(R.id.tv_channel_title);
            count = (TextView) view.findViewById(R.id.tv_channel_count);

        }
    }
}

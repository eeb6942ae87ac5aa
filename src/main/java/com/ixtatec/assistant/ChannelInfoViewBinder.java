/*
 * Binds channel info rows in a MultiType list. Each row shows a room icon chosen by type, the room
 * title, and the room id as its second line. createHolder inflates the layout, and
 * ChannelInfoHolder caches its views once and rounds the game icon's corners when it is created.
 * bindChannelInfo fills the views for each FeedChannelInfo and forwards taps on the row to the
 * CardActionListener when one was supplied.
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
import com.melvabex.feed.bean.FeedChannelInfo;

import com.melvabex.common.utils.DensityUtils;
public class ChannelInfoViewBinder extends ItemViewBinder {
    /**
     * May be null, so the click handler checks it before calling.
     */
    private CardActionListener listener;

    public ChannelInfoViewBinder(CardActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected ChannelInfoViewBinder.ChannelInfoHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_channel_info_layout, parent, false);
        return new ChannelInfoViewBinder.ChannelInfoHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindChannelInfo((ChannelInfoViewBinder.ChannelInfoHolder) holder, (FeedChannelInfo) item);
    }

    protected void bindChannelInfo(@NonNull ChannelInfoViewBinder.ChannelInfoHolder holder, @NonNull final FeedChannelInfo channelInfo) {

        // Type 1 uses the rounded game icon and type 2 the novel icon. Other types hide both
        // views.
        if(channelInfo.type == 1){
            holder.gameIcon.setVisibility(View.VISIBLE);
            holder.novelIcon.setVisibility(View.INVISIBLE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, channelInfo.roomIcon, holder.gameIcon);
        }else  if(channelInfo.type == 2){
            holder.gameIcon.setVisibility(View.INVISIBLE);
            holder.novelIcon.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(GlobalApp.CONTEXT, channelInfo.roomIcon,holder.novelIcon);
        }else{
            holder.gameIcon.setVisibility(View.INVISIBLE);
            holder.novelIcon.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(channelInfo.roomTitle);
        // The description view is filled with the room id.
        holder.desc.setText(channelInfo.roomId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the tap is ignored instead of throwing a
                // NullPointerException.
                if (listener != null) {
                    listener.onItemClick(channelInfo);
                }
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Static holder, so it keeps no reference to the binder. Its private fields are still readable
     * from the enclosing class.
     */
    public static class ChannelInfoHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView gameIcon;
        private ImageView novelIcon;
        private TextView title;
        private TextView desc;

        public ChannelInfoHolder(View view) {
            super(view);
            gameIcon = (RoundCornerImageView) view.findViewById(R.id.iv_channel_game_icon);
            novelIcon = (ImageView)view.findViewById(R.id.iv_channel_novel_icon);
            title = (TextView) view.findViewById(R.id.tv_channel_title);
            desc = (TextView) view.findViewById(R.id.tv_channel_desc);
            // The corner radius is set once per holder, converting 4dp to pixels for the current
            // screen density, so rebinds do not repeat it.
            gameIcon.setRadius(DensityUtils.dpToPx(GlobalApp.CONTEXT, 4.0F));
        }
    }
}

package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.ChannelHeader;

import me.drakeet.multitype.ItemViewBinder;

/** Section title of the channel picker. */
public class ChannelHeaderBinder extends ItemViewBinder<ChannelHeader, ChannelHeaderBinder.NoteHolder> {

    @NonNull
    @Override
    protected NoteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoteHolder(inflater.inflate(R.layout.chat_item_channel_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, @NonNull ChannelHeader item) {
        holder.noteText.setText(item.title);
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView noteText;

        NoteHolder(@NonNull View itemView) {
            super(itemView);
            noteText = (TextView) itemView.findViewById(R.id.tv_chat_note);
        }
    }
}

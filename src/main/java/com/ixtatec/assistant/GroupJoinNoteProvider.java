package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupJoinNoteMsg;

import me.drakeet.multitype.ItemViewBinder;

/** Someone joined the channel: the notice line. */
public class GroupJoinNoteProvider extends ItemViewBinder<GroupJoinNoteMsg, GroupJoinNoteProvider.NoteHolder> {

    @NonNull
    @Override
    protected NoteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoteHolder(inflater.inflate(R.layout.chat_item_note, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, @NonNull GroupJoinNoteMsg item) {
        holder.noteText.setText(item.desc);
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView noteText;

        NoteHolder(@NonNull View itemView) {
            super(itemView);
            noteText = (TextView) itemView.findViewById(R.id.tv_chat_note);
        }
    }
}

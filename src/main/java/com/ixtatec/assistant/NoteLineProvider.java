package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;

import me.drakeet.multitype.ItemViewBinder;

/** A chat notice shown as one centred line of text. */
public abstract class NoteLineProvider<T> extends ItemViewBinder<T, NoteLineProvider.NoteHolder> {

    /** The notice's text. */
    protected abstract CharSequence noteOf(@NonNull T item);

    @NonNull
    @Override
    protected NoteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoteHolder(inflater.inflate(R.layout.chat_item_note, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, @NonNull T item) {
        holder.noteText.setText(noteOf(item));
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView noteText;

        NoteHolder(@NonNull View itemView) {
            super(itemView);
            noteText = (TextView) itemView.findViewById(R.id.tv_chat_note);
        }
    }
}

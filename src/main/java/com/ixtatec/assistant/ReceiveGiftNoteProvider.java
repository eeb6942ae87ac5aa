package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.melvabex.chat.bean.ReceiveGiftNoteMsg;

/** A channel gift was claimed: the notice line. */
public class ReceiveGiftNoteProvider extends NoteLineProvider<ReceiveGiftNoteMsg> {

    @Override
    protected CharSequence noteOf(@NonNull ReceiveGiftNoteMsg item) {
        return item.desc;
    }
}

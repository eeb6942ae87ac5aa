package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.melvabex.chat.bean.GroupJoinNoteMsg;

/** Someone joined the channel: the notice line. */
public class GroupJoinNoteProvider extends NoteLineProvider<GroupJoinNoteMsg> {

    @Override
    protected CharSequence noteOf(@NonNull GroupJoinNoteMsg item) {
        return item.desc;
    }
}

package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.melvabex.chat.bean.GroupForbidTalkingMsg;

/** A member was muted or unmuted: the notice line. */
public class GroupForbidTalkingProvider extends NoteLineProvider<GroupForbidTalkingMsg> {

    @Override
    protected CharSequence noteOf(@NonNull GroupForbidTalkingMsg item) {
        return item.desc;
    }
}

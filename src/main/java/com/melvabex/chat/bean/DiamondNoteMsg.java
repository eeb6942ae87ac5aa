package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** Local note on diamonds waiting to be claimed. */
public class DiamondNoteMsg extends MessageDetail {

    public DiamondNoteMsg(MessageModel messageModel) {
        super(messageModel);
    }
}

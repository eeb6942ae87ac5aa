package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** Notice that a channel gift was claimed. */
public class ReceiveGiftNoteMsg extends MessageDetail {
    public String desc;

    public ReceiveGiftNoteMsg(String desc) {
        super(null);
        this.desc = desc;
    }

    public ReceiveGiftNoteMsg(MessageModel messageModel) {
        super(messageModel);
        this.desc = ExtValues.str(messageModel.getExtensionElement("Desc"));
        if (this.desc == null) {
            this.desc = messageModel.getBody();
        }
    }
}

package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** The big-V user's ranking card: current rank text and the donate prompt. */
public class DonationScoreMsg extends MessageDetail {
    public String sort_desc;
    public String donate_desc;
    public boolean needDonate;
    public int sortState;
    public boolean showSortState;

    public DonationScoreMsg(MessageModel messageModel) {
        super(messageModel);
    }
}

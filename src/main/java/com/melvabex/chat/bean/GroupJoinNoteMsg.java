/*
 * Reads a group-join note's description and target JID from a message. When the target is the
 * logged-in account, it replaces the description with a localized note that contains the group
 * name.
 */
package com.melvabex.chat.bean;

import android.text.TextUtils;

import com.melvabex.chat.R;
import com.melvabex.common.GlobalApp;
import com.melvabex.service.account.AccountModule;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.ChatSessionManager;

public class GroupJoinNoteMsg extends MessageDetail {
    public String desc;
    public String targetJid;

    public GroupJoinNoteMsg(MessageModel messageModel) {
        super(messageModel);
        desc = (String) messageModel.getExtensionElement("Desc");
        targetJid = (String) messageModel.getExtensionElement("TargetJid");

        if (TextUtils.equals(targetJid, AccountModule.getInstance().getJid())) {
            // The group is found from the thread currently open in ChatSessionManager; if that
            // group is not in the database, the original Desc text is kept.
            GroupEntity groupEntity = MessageDao.findGroupById(ChatSessionManager.getInstance().getCurrentThread().getEntityID());
            if (groupEntity != null) {
                desc = GlobalApp.CONTEXT.getString(R.string.chat_str_group_note, groupEntity.getName());
            }
        }
    }


}

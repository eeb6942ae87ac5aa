/*
 * Flattens a chat thread and its group into public fields for a list row: identity, unread count,
 * last-message preview, time and send state, plus the group's name, portrait and mute state. The
 * fields taken from the thread's last message stay null or 0 when the thread has none.
 */
package com.melvabex.chat.bean;

import com.melvabex.common.utils.DateUtils;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.im.defines.MessageBodyFormatter;

import java.io.Serializable;

public class AttentionOwnBean implements Serializable {
    /**
     * The constructor leaves isFoucs, mutualFocused, bigVtag, the busy fields, onlineCount and
     * pkgName at their defaults for callers to fill.
     */
    public AttentionOwnBean(ThreadModel threadModel, GroupEntity groupEntity) {
        this.threadId = threadModel.getEntityID();
        this.threadType = threadModel.getThreadType();
        this.unReadCount = MessageDao.getUnreadCount(threadModel.getId());
        MessageModel messageModel = threadModel.getMessageModel();
        if (messageModel != null) {
            lastmessage = MessageBodyFormatter.formatLastMessage(threadModel);
            time = DateUtils.formatSmartTime(threadModel.getTimeStamp());
            threadmgsId = messageModel.getThreadId();
            sendState = messageModel.getMessageState();
        }
        nickname = groupEntity.getName();
        portrait = groupEntity.getPortrait();
        isShutUp = groupEntity.isShutUp();
    }

    /**
     * Leaves every field at its default so callers can fill them in.
     */
    public AttentionOwnBean() {
    }

    public String threadId;
    public Long threadmgsId;
    public String nickname;
    public String portrait;
    public boolean isFoucs;
    public boolean isShutUp;
    public int threadType;
    public String lastmessage;
    public int unReadCount;
    public boolean mutualFocused;
    public String time;
    public int sendState;

    public boolean bigVtag;
    public String busyDesc;
    public int busyStatus;
    public int onlineCount;
    public String pkgName;
}

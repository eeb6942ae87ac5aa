/*
 * Static helpers over the local message store. They find or create a conversation thread for an
 * entity, list thread entity IDs, mark messages read by body, and insert a new outgoing text
 * message. Each method reads or writes through MessageDao or the DAO session directly and keeps no
 * state of its own.
 */
package com.ixtatec.assistant;

import com.belradex.dao.BaseEntity;
import com.belradex.dao.DatabaseManager;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.User;
import com.belradex.dao.MessageDao;
import com.belradex.dao.db.MessageModelDao;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageHelper {

    /**
     * Creates a thread only when none exists for entityId, and threadType and the user link are
     * applied only then; an existing thread just has its timestamp set to now before update.
     */
    public static ThreadModel getOrCreateThread(String entityId, int threadType) {
        ThreadModel thread = MessageDao.fetchThread(entityId);

        if (thread == null) {
            thread = new ThreadModel();
            MessageDao.insertOrUpdate((BaseEntity) thread);
            thread.setEntityID(entityId);
            thread.setThreadType(threadType);
            User user = MessageDao.fetchUser(entityId);
            if (user != null) {
                thread.addUser(user);
            }
        }
        thread.setTimeStamp(System.currentTimeMillis());
        thread.update();
        return thread;
    }

    /**
     * Returns entity IDs in the order fetchThreads gives them, or an empty list when the fetch
     * returns null.
     */
    public static List<String> getThreadIds() {
        List<String> entityIds = new ArrayList<>();
        List<ThreadModel> threadModels = MessageDao.fetchThreads();
        if (threadModels != null) {
            for (int i = 0; i < threadModels.size(); i++) {
                ThreadModel model = threadModels.get(i);
                entityIds.add(model.getEntityID());
            }
        }
        return entityIds;
    }

    /**
     * 将消息体与给定值相同的本地消息标记为已读
     * @param messageId 消息id
     */
    public static void markMessagesRead(String messageId) {
        // An exception from the query or from any update ends the loop and is discarded; updates
        // made before it stay in place.
        try {
            List<MessageModel> messageModel = DatabaseManager.getInstance().getDaoSession().getMessageModelDao()
                    .queryBuilder()
                    .where(MessageModelDao.Properties.Body.eq(messageId))
                    .list();
            for (MessageModel model : messageModel) {
                model.setIsRead(true);
                model.update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建一个新的发送中的消息对象，并更新插入到DB中
     */
    public static MessageModel createOutgoingMessage(String entityId) {
        MessageModel model = new MessageModel();
        // entityId is used only to look up the user; the message gets a fresh random UUID as its
        // own ID, starts in Sending state and is already marked read.
        model.setEntityID(UUID.randomUUID().toString());
        model.setMessageState(MessageState.Sending.getState());
        model.setIsRead(true);
        model.setMessageRole(MessageRole.Sender.getRole());
        User user = MessageDao.fetchUser(entityId);
        if (user != null) {
            model.setUserId(user.getId());
        }
        model.setType(MessageType.TEXT.getType());
        model.setTimeStamp(System.currentTimeMillis());
        MessageDao.insertOrUpdate(model);
        return model;
    }

}

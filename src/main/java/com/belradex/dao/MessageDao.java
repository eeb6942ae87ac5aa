package com.belradex.dao;

import com.belradex.dao.db.GroupDao;
import com.belradex.dao.db.MessageModelDao;
import com.belradex.dao.db.ThreadModelDao;
import com.belradex.dao.db.UserDao;
import com.belradex.im.defines.MessageRole;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Static facade over the chat DaoSession. Several names stand for the same operation, as the
 * callers use them.
 */
public class MessageDao {

    public static final int PAGE_SIZE = 15;

    private static DaoSession session() {
        return DatabaseManager.getInstance().getDaoSession();
    }

    // ---- insert / save

    public static void insertOrUpdate(Object entity) {
        if (entity instanceof User) {
            saveUser((User) entity);
        } else if (entity instanceof GroupEntity) {
            saveGroup((GroupEntity) entity);
        } else {
            BaseEntity e = (BaseEntity) entity;
            e.__setDaoSession(session());
            e.update();
        }
    }

    public static void save(MessageModel model) {
        insertOrUpdate(model);
    }

    public static void insertMessage(MessageModel model) {
        insertOrUpdate(model);
    }

    public static void insertEntity(Object entity) {
        insertOrUpdate(entity);
    }

    public static Object create(Object entity) {
        insertOrUpdate(entity);
        return entity;
    }

    public static MessageModel createMessage(MessageModel model) {
        insertOrUpdate(model);
        return model;
    }

    public static void ensureThread(ThreadModel thread) {
        if (thread != null) {
            insertOrUpdate(thread);
        }
    }

    // ---- threads

    public static ThreadModel findThread(String entityId) {
        if (entityId == null) {
            return null;
        }
        List<ThreadModel> list = session().getThreadModelDao().queryBuilder()
                .where(ThreadModelDao.Properties.EntityID.eq(entityId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static ThreadModel getThread(String entityId) {
        return findThread(entityId);
    }

    public static ThreadModel fetchThread(String entityId) {
        return findThread(entityId);
    }

    public static ThreadModel queryThread(String entityId) {
        return findThread(entityId);
    }

    public static ThreadModel getThreadByEntityId(String entityId) {
        return findThread(entityId);
    }

    public static List<ThreadModel> fetchThreads() {
        return session().getThreadModelDao().queryBuilder()
                .orderDesc(ThreadModelDao.Properties.TimeStamp).list();
    }

    private static List<ThreadModel> threadsOfType(int type) {
        return session().getThreadModelDao().queryBuilder()
                .where(ThreadModelDao.Properties.ThreadType.eq(type))
                .orderDesc(ThreadModelDao.Properties.TimeStamp).list();
    }

    public static List<ThreadModel> loadThreads() {
        return threadsOfType(ThreadType.GROUP);
    }

    public static List<ThreadModel> getGroupThreads() {
        return threadsOfType(ThreadType.GROUP);
    }

    public static List<ThreadModel> getPrivateThreads() {
        return threadsOfType(ThreadType.PRIVATE);
    }

    /** Deletes the thread with this entity id and its messages. */
    public static void deleteThread(String entityId) {
        ThreadModel thread = findThread(entityId);
        if (thread != null) {
            clearThreadMessages(thread.getId());
            session().getThreadModelDao().delete(thread);
        }
    }

    // ---- users

    public static User findUser(String jid) {
        if (jid == null) {
            return null;
        }
        List<User> list = session().getUserDao().queryBuilder()
                .where(UserDao.Properties.EntityID.eq(jid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static User getUser(String jid) {
        return findUser(jid);
    }

    public static User fetchUser(String jid) {
        return findUser(jid);
    }

    public static User findUserByJid(String jid) {
        return findUser(jid);
    }

    /** Inserts the user, or updates the stored row with the same jid; one lookup-and-save at a time. */
    public static synchronized void saveUser(User user) {
        if (user.getId() == null) {
            User stored = findUser(user.getEntityID());
            if (stored != null && stored != user) {
                stored.setNickName(user.getNickName());
                stored.setHeaderIcon(user.getHeaderIcon());
                stored.setUserUid(user.getUserUid());
                stored.setIsBigV(user.getIsBigV());
                stored.setFollow(user.isFollow());
                stored.setMultiFollow(user.isMultiFollow());
                stored.setExtras(user.getExtras());
                stored.update();
                user.setId(stored.getId());
                return;
            }
        }
        user.__setDaoSession(session());
        user.update();
    }

    // ---- groups

    public static GroupEntity getGroup(String roomId) {
        if (roomId == null) {
            return null;
        }
        List<GroupEntity> list = session().getGroupDao().queryBuilder()
                .where(GroupDao.Properties.EntityID.eq(roomId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static GroupEntity queryGroup(String roomId) {
        return getGroup(roomId);
    }

    public static GroupEntity findGroupById(String roomId) {
        return getGroup(roomId);
    }

    /** Inserts the group, or updates the stored row with the same room id. */
    public static void saveGroup(GroupEntity group) {
        if (group.getId() == null) {
            GroupEntity stored = getGroup(group.getEntityID());
            if (stored != null) {
                group.setId(stored.getId());
            }
        }
        session().insertOrReplace(group);
    }

    /** Marks every stored group as not joined. */
    public static void resetGroups() {
        List<GroupEntity> groups = session().getGroupDao().loadAll();
        for (GroupEntity group : groups) {
            group.setJoined(false);
        }
        session().getGroupDao().updateInTx(groups);
    }

    public static void updateNoDisturb(String roomId, boolean noDisturb) {
        GroupEntity group = getGroup(roomId);
        if (group == null) {
            group = new GroupEntity();
            group.setEntityID(roomId);
        }
        group.setNoDisturb(noDisturb);
        saveGroup(group);
    }

    // ---- generic queries

    @SuppressWarnings("unchecked")
    public static Object queryUnique(Class entityClass, Property[] properties, Object... values) {
        QueryBuilder qb = session().queryBuilder(entityClass);
        for (int i = 0; i < properties.length; i++) {
            qb.where(properties[i].eq(values[i]));
        }
        List list = qb.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T queryFirst(Class<T> entityClass, Property property, Object value) {
        List<T> list = session().queryBuilder(entityClass).where(property.eq(value)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object fetchEntity(Class entityClass, Property property, Object value) {
        return queryUnique(entityClass, new Property[]{property}, value);
    }

    // ---- messages

    /** One page (15) of a thread's messages, newest first. */
    public static List<MessageModel> queryMessages(Long threadId, int page) {
        if (threadId == null) {
            return new ArrayList<>();
        }
        return session().getMessageModelDao().queryBuilder()
                .where(MessageModelDao.Properties.ThreadId.eq(threadId))
                .orderDesc(MessageModelDao.Properties.TimeStamp, MessageModelDao.Properties.Id)
                .offset(page * PAGE_SIZE).limit(PAGE_SIZE).list();
    }

    public static void clearThreadMessages(Long threadId) {
        if (threadId == null) {
            return;
        }
        session().getMessageModelDao().queryBuilder()
                .where(MessageModelDao.Properties.ThreadId.eq(threadId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session().getMessageModelDao().detachAll();
    }

    /** Deletes the messages of the thread with this row id. */
    public static void deleteMessage(Long threadId) {
        clearThreadMessages(threadId);
    }

    // ---- unread

    private static WhereCondition unread() {
        return MessageModelDao.Properties.IsRead.eq(false);
    }

    public static int getUnreadCount(Long threadId) {
        if (threadId == null) {
            return 0;
        }
        return (int) session().getMessageModelDao().queryBuilder()
                .where(MessageModelDao.Properties.ThreadId.eq(threadId), unread()).count();
    }

    public static int getUnreadCount() {
        return (int) session().getMessageModelDao().queryBuilder().where(unread()).count();
    }

    private static int unreadOfType(int threadType) {
        int count = 0;
        for (ThreadModel thread : threadsOfType(threadType)) {
            count += getUnreadCount(thread.getId());
        }
        return count;
    }

    public static int getPrivateUnreadCount() {
        return unreadOfType(ThreadType.PRIVATE);
    }

    public static int getNotifyUnreadCount() {
        return unreadOfType(ThreadType.SYSTEM);
    }

    /** Nickname of whoever sent the newest received private message, or "" if none. */
    public static String getLastPrivateSenderName() {
        List<ThreadModel> threads = getPrivateThreads();
        List<Long> ids = new ArrayList<>();
        for (ThreadModel thread : threads) {
            ids.add(thread.getId());
        }
        if (ids.isEmpty()) {
            return "";
        }
        List<MessageModel> list = session().getMessageModelDao().queryBuilder()
                .where(MessageModelDao.Properties.ThreadId.in(ids),
                        MessageModelDao.Properties.MessageRole.eq(MessageRole.Receiver.getRole()))
                .orderDesc(MessageModelDao.Properties.TimeStamp).limit(1).list();
        if (list.isEmpty() || list.get(0).getUser() == null) {
            return "";
        }
        String name = list.get(0).getUser().getNickName();
        return name == null ? "" : name;
    }

    public static void markThreadRead(Long threadId) {
        if (threadId == null) {
            return;
        }
        List<MessageModel> list = session().getMessageModelDao().queryBuilder()
                .where(MessageModelDao.Properties.ThreadId.eq(threadId), unread()).list();
        for (MessageModel model : list) {
            model.setIsRead(true);
        }
        session().getMessageModelDao().updateInTx(list);
    }
}

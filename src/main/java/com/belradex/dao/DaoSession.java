package com.belradex.dao;

import com.belradex.dao.db.GroupDao;
import com.belradex.dao.db.MessageModelDao;
import com.belradex.dao.db.ThreadModelDao;
import com.belradex.dao.db.UserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the chat schema; holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final MessageModelDao messageModelDao;
    private final ThreadModelDao threadModelDao;
    private final UserDao userDao;
    private final GroupDao groupDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        messageModelDao = new MessageModelDao(config(daoConfigMap, MessageModelDao.class, type), this);
        threadModelDao = new ThreadModelDao(config(daoConfigMap, ThreadModelDao.class, type), this);
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
        groupDao = new GroupDao(config(daoConfigMap, GroupDao.class, type), this);
        registerDao(MessageModel.class, messageModelDao);
        registerDao(ThreadModel.class, threadModelDao);
        registerDao(User.class, userDao);
        registerDao(GroupEntity.class, groupDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public MessageModelDao getMessageModelDao() {
        return messageModelDao;
    }

    public ThreadModelDao getThreadModelDao() {
        return threadModelDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }
}

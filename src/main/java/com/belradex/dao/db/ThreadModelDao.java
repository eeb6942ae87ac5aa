package com.belradex.dao.db;

import android.database.Cursor;

import com.belradex.dao.DaoSession;
import com.belradex.dao.ThreadModel;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THREAD_MODEL".
 */
public class ThreadModelDao extends EntityDao<ThreadModel> {

    public static final String TABLENAME = "THREAD_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property ThreadType = new Property(2, int.class, "threadType", false, "THREAD_TYPE");
        public final static Property TimeStamp = new Property(3, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property LastMessageId = new Property(4, Long.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
    }

    public ThreadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"THREAD_MODEL\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ENTITY_ID\" TEXT,"
                + "\"THREAD_TYPE\" INTEGER NOT NULL ,"
                + "\"TIME_STAMP\" INTEGER NOT NULL ,"
                + "\"LAST_MESSAGE_ID\" INTEGER,"
                + "\"USER_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THREAD_MODEL\"");
    }

    @Override
    protected ThreadModel newEntity() {
        return new ThreadModel();
    }

    @Override
    protected void bindColumns(DatabaseStatement stmt, ThreadModel entity) {
        bindString(stmt, 2, entity.getEntityID());
        stmt.bindLong(3, entity.getThreadType());
        stmt.bindLong(4, entity.getTimeStamp());
        bindLong(stmt, 5, entity.getLastMessageId());
        bindLong(stmt, 6, entity.getUserId());
    }

    @Override
    protected void readEntity(Cursor cursor, ThreadModel entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setEntityID(getString(cursor, offset + 1));
        entity.setThreadType(cursor.getInt(offset + 2));
        entity.setTimeStamp(cursor.getLong(offset + 3));
        entity.setLastMessageId(getLong(cursor, offset + 4));
        entity.setUserId(getLong(cursor, offset + 5));
    }
}

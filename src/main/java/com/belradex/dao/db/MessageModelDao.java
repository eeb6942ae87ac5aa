package com.belradex.dao.db;

import android.database.Cursor;

import com.belradex.dao.DaoSession;
import com.belradex.dao.MessageModel;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_MODEL".
 */
public class MessageModelDao extends EntityDao<MessageModel> {

    public static final String TABLENAME = "MESSAGE_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property MessageRole = new Property(4, int.class, "messageRole", false, "MESSAGE_ROLE");
        public final static Property MessageState = new Property(5, int.class, "messageState", false, "MESSAGE_STATE");
        public final static Property IsRead = new Property(6, boolean.class, "isRead", false, "IS_READ");
        public final static Property TimeStamp = new Property(7, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property UserId = new Property(8, Long.class, "userId", false, "USER_ID");
        public final static Property ThreadId = new Property(9, Long.class, "threadId", false, "THREAD_ID");
        public final static Property ExtensionElement = new Property(10, String.class, "extensionElement", false, "EXTENSION_ELEMENT");
    }

    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MESSAGE_MODEL\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ENTITY_ID\" TEXT,"
                + "\"BODY\" TEXT,"
                + "\"TYPE\" INTEGER NOT NULL ,"
                + "\"MESSAGE_ROLE\" INTEGER NOT NULL ,"
                + "\"MESSAGE_STATE\" INTEGER NOT NULL ,"
                + "\"IS_READ\" INTEGER NOT NULL ,"
                + "\"TIME_STAMP\" INTEGER NOT NULL ,"
                + "\"USER_ID\" INTEGER,"
                + "\"THREAD_ID\" INTEGER,"
                + "\"EXTENSION_ELEMENT\" TEXT);");
        db.execSQL("CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "IDX_MESSAGE_MODEL_THREAD_ID ON \"MESSAGE_MODEL\" (\"THREAD_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MODEL\"");
    }

    @Override
    protected MessageModel newEntity() {
        return new MessageModel();
    }

    @Override
    protected void bindColumns(DatabaseStatement stmt, MessageModel entity) {
        bindString(stmt, 2, entity.getEntityID());
        bindString(stmt, 3, entity.getBody());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMessageRole());
        stmt.bindLong(6, entity.getMessageState());
        stmt.bindLong(7, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(8, entity.getTimeStamp());
        bindLong(stmt, 9, entity.getUserId());
        bindLong(stmt, 10, entity.getThreadId());
        bindString(stmt, 11, entity.getExtensionElement());
    }

    @Override
    protected void readEntity(Cursor cursor, MessageModel entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setEntityID(getString(cursor, offset + 1));
        entity.setBody(getString(cursor, offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setMessageRole(cursor.getInt(offset + 4));
        entity.setMessageState(cursor.getInt(offset + 5));
        entity.setIsRead(cursor.getShort(offset + 6) != 0);
        entity.setTimeStamp(cursor.getLong(offset + 7));
        entity.setUserId(getLong(cursor, offset + 8));
        entity.setThreadId(getLong(cursor, offset + 9));
        entity.setExtensionElement(getString(cursor, offset + 10));
    }
}

package com.belradex.dao.db;

import android.database.Cursor;

import com.belradex.dao.DaoSession;
import com.belradex.dao.User;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends EntityDao<User> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeaderIcon = new Property(3, String.class, "headerIcon", false, "HEADER_ICON");
        public final static Property UserUid = new Property(4, String.class, "userUid", false, "USER_UID");
        public final static Property IsBigV = new Property(5, boolean.class, "isBigV", false, "IS_BIG_V");
        public final static Property Follow = new Property(6, boolean.class, "follow", false, "FOLLOW");
        public final static Property MultiFollow = new Property(7, boolean.class, "multiFollow", false, "MULTI_FOLLOW");
        public final static Property Extras = new Property(8, String.class, "extras", false, "EXTRAS");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ENTITY_ID\" TEXT UNIQUE ,"
                + "\"NICK_NAME\" TEXT,"
                + "\"HEADER_ICON\" TEXT,"
                + "\"USER_UID\" TEXT,"
                + "\"IS_BIG_V\" INTEGER NOT NULL ,"
                + "\"FOLLOW\" INTEGER NOT NULL ,"
                + "\"MULTI_FOLLOW\" INTEGER NOT NULL ,"
                + "\"EXTRAS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected User newEntity() {
        return new User();
    }

    @Override
    protected void bindColumns(DatabaseStatement stmt, User entity) {
        bindString(stmt, 2, entity.getEntityID());
        bindString(stmt, 3, entity.getNickName());
        bindString(stmt, 4, entity.getHeaderIcon());
        bindString(stmt, 5, entity.getUserUid());
        stmt.bindLong(6, entity.getIsBigV() ? 1L : 0L);
        stmt.bindLong(7, entity.isFollow() ? 1L : 0L);
        stmt.bindLong(8, entity.isMultiFollow() ? 1L : 0L);
        bindString(stmt, 9, entity.getExtras());
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setEntityID(getString(cursor, offset + 1));
        entity.setNickName(getString(cursor, offset + 2));
        entity.setHeaderIcon(getString(cursor, offset + 3));
        entity.setUserUid(getString(cursor, offset + 4));
        entity.setIsBigV(cursor.getShort(offset + 5) != 0);
        entity.setFollow(cursor.getShort(offset + 6) != 0);
        entity.setMultiFollow(cursor.getShort(offset + 7) != 0);
        entity.setExtras(getString(cursor, offset + 8));
    }
}

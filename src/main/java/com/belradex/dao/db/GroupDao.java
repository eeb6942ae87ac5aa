package com.belradex.dao.db;

import android.database.Cursor;

import com.belradex.dao.DaoSession;
import com.belradex.dao.GroupEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_ENTITY".
 */
public class GroupDao extends EntityDao<GroupEntity> {

    public static final String TABLENAME = "GROUP_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property UserCount = new Property(4, int.class, "userCount", false, "USER_COUNT");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsMemeber = new Property(6, boolean.class, "joined", false, "IS_MEMEBER");
        public final static Property RoomType = new Property(7, int.class, "roomType", false, "ROOM_TYPE");
        public final static Property NoDisturb = new Property(8, boolean.class, "noDisturb", false, "NO_DISTURB");
        public final static Property Privileged = new Property(9, boolean.class, "privileged", false, "PRIVILEGED");
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_ENTITY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ENTITY_ID\" TEXT UNIQUE ,"
                + "\"NAME\" TEXT,"
                + "\"ICON\" TEXT,"
                + "\"USER_COUNT\" INTEGER NOT NULL ,"
                + "\"CREATE_TIME\" INTEGER NOT NULL ,"
                + "\"IS_MEMEBER\" INTEGER NOT NULL ,"
                + "\"ROOM_TYPE\" INTEGER NOT NULL ,"
                + "\"NO_DISTURB\" INTEGER NOT NULL ,"
                + "\"PRIVILEGED\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ENTITY\"");
    }

    @Override
    protected GroupEntity newEntity() {
        return new GroupEntity();
    }

    @Override
    protected void bindColumns(DatabaseStatement stmt, GroupEntity entity) {
        bindString(stmt, 2, entity.getEntityID());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getIcon());
        stmt.bindLong(5, entity.getUserCount());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.isJoined() ? 1L : 0L);
        stmt.bindLong(8, entity.getRoomType());
        stmt.bindLong(9, entity.isNoDisturb() ? 1L : 0L);
        stmt.bindLong(10, entity.isPrivileged() ? 1L : 0L);
    }

    @Override
    protected void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setEntityID(getString(cursor, offset + 1));
        entity.setName(getString(cursor, offset + 2));
        entity.setIcon(getString(cursor, offset + 3));
        entity.setUserCount(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setJoined(cursor.getShort(offset + 6) != 0);
        entity.setRoomType(cursor.getInt(offset + 7));
        entity.setNoDisturb(cursor.getShort(offset + 8) != 0);
        entity.setPrivileged(cursor.getShort(offset + 9) != 0);
    }
}

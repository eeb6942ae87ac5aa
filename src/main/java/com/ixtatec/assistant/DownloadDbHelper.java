/*
 * Creates and versions the SQLite database for download records through SQLiteOpenHelper.
 * download_table is built in onCreate, and any version change, up or down, drops it and recreates
 * it empty, so its rows do not survive a version change. ok_task_table is created on each open if
 * absent and is never dropped by the version handlers.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context,
                            String name,
                            SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the integer row key; id is a separate text identifier, and download_postion is
        // stored as text.
        db.execSQL("CREATE TABLE download_table (" +
                "_id INTEGER PRIMARY KEY," +
                "id TEXT, "+
                "name TEXT, " +
                "url TEXT, "+
                "type int(1), "+
                "is_mod int(1), "+
                "size INTEGER, "+
                "download_size INTEGER, "+
                "download_postion TEXT, "+
                "extra TEXT, " +
                "status INTEGER, "+
                "create_time INTEGER);");
    }

    /**
     * The okdownload task records (DownloadDao.saveOkTask) live in their own table, created on
     * first open whatever the stored version.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS ok_task_table (" +
                "task_id INTEGER PRIMARY KEY, " +
                "url TEXT, " +
                "parent_path TEXT, " +
                "filename TEXT, " +
                "res_type INTEGER, " +
                "title TEXT, " +
                "extra TEXT, " +
                "create_time INTEGER);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping discards every download row; ok_task_table is left as it is.
        db.execSQL("DROP TABLE IF EXISTS " + "download_table");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "download_table");
        onCreate(db);
    }
}

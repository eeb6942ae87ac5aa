/*
 * Stores download tasks in a local SQLite database through one shared DownloadDbHelper, which is
 * created lazily from the first Context passed in. There are two tables. Rows in download_table
 * are keyed by a string id and read back as DownloadTaskInfo. Rows in ok_task_table are keyed by
 * an okdownload task id and read back as OkTaskRecord. The public write methods are static
 * synchronized, so they serialize on the class lock; readers are not synchronized but still get
 * the helper through the synchronized getDbHelper.
 */
package com.ixtatec.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.download.task.DownloadTaskInfo;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    /**
     * Shared by every method and set once by getDbHelper, so Context arguments on later calls do
     * not change which helper is used.
     */
    private static DownloadDbHelper dbHelper;

    /**
     * Returns -1 without touching the database when context or id is null or the status is outside
     * 1..7; status 0 or 8 gives -1. Otherwise it returns the number of rows with that id that were
     * changed, which is 0 when none match.
     */
    public synchronized static int updateStatus(Context context, String downloadId, int status) {
        if (context == null || downloadId == null || status < 1 || status > 7) return -1;
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status);

        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.update(TABLE, values, COL_ID + "=?", new String[]{downloadId});
    }

    /**
     * Applies caller-built ContentValues to the row with this id, so the keys must be the column
     * constants below. Returns the changed-row count, or -1 on a null argument.
     */
    public synchronized static int updateTask(Context context, String downloadId, ContentValues values) {
        if (context == null || downloadId == null || values == null) return -1;
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.update(TABLE, values, COL_ID + "=?", new String[]{downloadId});
    }

    /**
     * Returns the new row id, or -1 when context or id is null or the id is already stored. A new
     * row starts at status 1, size -1, downloaded size 0 and the current time. filePath goes into
     * COl_DOWN_POSITION and iconUrl into COL_EXTRA, which parseTaskList reads back as the file
     * path and extra.
     */
    public synchronized static long insertTask(Context context, String id,
                                               int type, String name, String url,
                                               String filePath, String iconUrl) {
        if (context == null || id == null) return -1;
        // The existence check and the insert both run under the class lock, so two concurrent
        // insertTask calls with the same id cannot both pass the check.
        if (isTaskExists(context, id)) return -1;
        ContentValues values = new ContentValues();
        values.put(COL_ID, id);
        values.put(COL_TYPE, type);
        values.put(COL_NAME, name);
        values.put(COL_URL, url);
        values.put(COL_SIZE, -1);
        values.put(COL_DOWN_SIZE, 0);
        values.put(COl_DOWN_POSITION, filePath);
        values.put(COL_EXTRA, iconUrl);
        values.put(COL_STATUS, 1);
        values.put(COL_CTIME, System.currentTimeMillis());

        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.insert(TABLE, null, values);
    }

    /**
     * Returns the first row that survives parsing, or null; a pruned row therefore yields null and
     * is gone from the table afterwards.
     */
    private static DownloadTaskInfo firstTaskInfo(Context context, Cursor cursor) {
        List<DownloadTaskInfo> list = parseTaskList(context, cursor);
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * A lookup that can still delete: if the matching row has a positive downloaded size and its
     * file is missing, the row is removed and null is returned.
     */
    public static DownloadTaskInfo queryTask(Context context, String id) {
        if (context == null || id == null) return null;
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        Cursor cursor = db.query(TABLE, null, COL_ID + "=?",
                new String[]{id}, null, null, null);
        return firstTaskInfo(context, cursor);
    }

    /**
     * Moves every row with status 1, 2 or 3 to status 4 in one statement; rows with any other
     * status are left as they are.
     */
    public static synchronized void pauseAllTasks(Context context) {
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadDao.COL_STATUS, 4);

        db.update(DownloadDao.TABLE, values, DownloadDao.COL_STATUS + " in (1,2,3)", null);
    }

    /**
     * Lazy creation under the class lock, so concurrent first callers still share one helper; the
     * Context from that first call is the one passed to its constructor.
     */
    private static synchronized DownloadDbHelper getDbHelper(Context context) {
        if (null == dbHelper) {
            dbHelper = new DownloadDbHelper(context, DOWN_DB, null, DOWN_DB_VERSION);
        }
        return dbHelper;
    }


    /**
     * Rows whose downloaded size is 0 or less are kept even when their file is absent. The finally
     * block closes the cursor even if a column read throws; in that case the exception propagates
     * and the batch delete below does not run.
     */
    private static List<DownloadTaskInfo> parseTaskList(Context context, Cursor cursor) {
        List<DownloadTaskInfo> list = new ArrayList<>();
        List<String> deleteList = new ArrayList<>();
        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DownloadTaskInfo info = new DownloadTaskInfo();
                    // _id is read as an int into setId, while the string key from COL_ID goes to
                    // setDownloadId; the id-based updates and deletes use that string key.
                    info.setId(cursor.getInt(cursor
                            .getColumnIndex(DownloadDao.COL_STR_ID)));
                    info.setDownloadId(cursor.getString(cursor
                            .getColumnIndex(DownloadDao.COL_ID)));
                    info.setTitle(cursor.getString(cursor
                            .getColumnIndex(DownloadDao.COL_NAME)));
                    info.setUrl(cursor.getString(cursor
                            .getColumnIndex(DownloadDao.COL_URL)));
                    info.setType(cursor.getInt(cursor
                            .getColumnIndex(DownloadDao.COL_TYPE)));
                    info.setSize(cursor.getLong(cursor
                            .getColumnIndex(DownloadDao.COL_SIZE)));
                    info.setDownloadSize(cursor.getLong(cursor
                            .getColumnIndex(DownloadDao.COL_DOWN_SIZE)));
                    info.setFilePath(cursor.getString(cursor
                            .getColumnIndex(DownloadDao.COl_DOWN_POSITION)));
                    info.setExtra(cursor.getString(cursor
                            .getColumnIndex(DownloadDao.COL_EXTRA)));
                    info.setStatus(cursor.getInt(cursor
                            .getColumnIndex(DownloadDao.COL_STATUS)));
                    File file = new File(info.getFilePath());
                    // Started downloads whose file is gone are removed from the table
                    if (info.getDownloadSize() > 0 && !file.exists()) {
                        deleteList.add(info.getDownloadId());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        list.add(info);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The collected ids are quoted and joined into one IN list, so for ids a1 and b2 the
        // clause becomes id in ('a1','b2') and every stale row goes in a single delete.
        if (deleteList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < deleteList.size(); i++) {
                buffer.append("'").append(deleteList.get(i)).append("'");
                if (i != deleteList.size() - 1) {
                    buffer.append(",");
                }
            }
            SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
            db.delete(TABLE, DownloadDao.COL_ID + " in (" + buffer.toString() + ")", null);
        }
        return list;
    }

    /**
     * Returns true for a null context or id, so insertTask refuses such input. Otherwise it
     * returns true exactly when at least one row has the id, and the cursor is closed on both
     * return paths.
     */
    public static boolean isTaskExists(Context context, String id) {
        if (context == null || id == null) return true;
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        Cursor cursor = db.query(TABLE, null, COL_ID + "=?",
                new String[]{id}, null, null, null);
        try {
            if (cursor != null&&cursor.getCount()>0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized static int deleteTask(Context context, String id) {
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Records an okdownload task (by its okdownload id) with its url, file, type, title and
     * extras, replacing an earlier record of the same id. Returns the row id or -1.
     */
    public synchronized static long saveOkTask(Context context, DownloadTask task) {
        if (context == null || task == null) return -1;
        ContentValues values = new ContentValues();
        values.put(OK_COL_TASK_ID, task.getId());
        values.put(OK_COL_URL, task.getUrl());
        File parent = task.getParentFile();
        // A task without a parent file stores SQL NULL in parent_path.
        values.put(OK_COL_PARENT, parent == null ? null : parent.getAbsolutePath());
        values.put(OK_COL_FILENAME, task.getFilename());
        values.put(OK_COL_RES_TYPE, DownloadTaskTags.getResType(task));
        values.put(OK_COL_TITLE, DownloadTaskTags.getTitle(task));
        values.put(OK_COL_EXTRA, DownloadTaskTags.getExtras(task));
        values.put(OK_COL_CTIME, System.currentTimeMillis());
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.insertWithOnConflict(OK_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Matches on the task id passed as its decimal string. Returns the first record, or null when
     * no row matches or context is null.
     */
    public static OkTaskRecord queryOkTask(Context context, int taskId) {
        if (context == null) return null;
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        Cursor cursor = db.query(OK_TABLE, null, OK_COL_TASK_ID + "=?",
                new String[]{String.valueOf(taskId)}, null, null, null);
        List<OkTaskRecord> list = parseOkTaskList(cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every recorded okdownload task, newest first.
     */
    public static List<OkTaskRecord> queryOkTasks(Context context) {
        // A null context gives an empty list rather than null, so callers can iterate directly.
        if (context == null) return new ArrayList<>();
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        Cursor cursor = db.query(OK_TABLE, null, null, null, null, null, OK_COL_CTIME + " DESC");
        return parseOkTaskList(cursor);
    }

    /**
     * Returns the number of deleted records, or -1 for a null context.
     */
    public synchronized static int deleteOkTask(Context context, int taskId) {
        if (context == null) return -1;
        SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
        return db.delete(OK_TABLE, OK_COL_TASK_ID + "=?", new String[]{String.valueOf(taskId)});
    }

    /**
     * Unlike parseTaskList, this checks no files and deletes nothing; the cursor is closed even
     * when a read throws.
     */
    private static List<OkTaskRecord> parseOkTaskList(Cursor cursor) {
        List<OkTaskRecord> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OkTaskRecord record = new OkTaskRecord();
                    record.taskId = cursor.getInt(cursor.getColumnIndex(OK_COL_TASK_ID));
                    record.url = cursor.getString(cursor.getColumnIndex(OK_COL_URL));
                    record.parentPath = cursor.getString(cursor.getColumnIndex(OK_COL_PARENT));
                    record.filename = cursor.getString(cursor.getColumnIndex(OK_COL_FILENAME));
                    record.resType = cursor.getInt(cursor.getColumnIndex(OK_COL_RES_TYPE));
                    record.title = cursor.getString(cursor.getColumnIndex(OK_COL_TITLE));
                    record.extra = cursor.getString(cursor.getColumnIndex(OK_COL_EXTRA));
                    record.createTime = cursor.getLong(cursor.getColumnIndex(OK_COL_CTIME));
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * parseOkTaskList and saveOkTask address columns by these exact names, so each must equal the
     * stored column name.
     */
    public static final String OK_TABLE = "ok_task_table";
    public static final String OK_COL_TASK_ID = "task_id";
    public static final String OK_COL_URL = "url";
    public static final String OK_COL_PARENT = "parent_path";
    public static final String OK_COL_FILENAME = "filename";
    public static final String OK_COL_RES_TYPE = "res_type";
    public static final String OK_COL_TITLE = "title";
    public static final String OK_COL_EXTRA = "extra";
    public static final String OK_COL_CTIME = "create_time";

    public static final String DOWN_DB = "yy_download.db";

    public static final int DOWN_DB_VERSION = 2;

    public static final String TABLE = "download_table";

    /**
     * Integer row-id column, separate from COL_ID, which is the string key used by the id-based
     * lookups, updates and deletes.
     */
    public static final String COL_STR_ID = "_id";

    public static final String COL_ID = "id";
    public static final String COL_TYPE = "type";
    public static final String COL_NAME = "name";
    public static final String COL_URL = "url";
    public static final String COL_SIZE = "size";
    public static final String COL_DOWN_SIZE = "download_size";
    /**
     * Holds the download file path that parseTaskList checks on disk; the text must match the
     * stored column name exactly.
     */
    public static final String COl_DOWN_POSITION = "download_postion";
    public static final String COL_EXTRA = "extra";
    public static final String COL_STATUS = "status";
    public static final String COL_CTIME = "create_time";
}

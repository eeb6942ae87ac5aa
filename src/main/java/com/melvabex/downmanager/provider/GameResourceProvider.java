/*
 * Exposes three SQLite tables, game_package, market_package and search_history, through a content
 * provider that maps numeric URI codes to a table, optionally narrowed by an _id, apk_id or
 * game_id filter. Each query, insert, update and delete resolves the code with uriMatcher, merges
 * any filter into the caller's selection, and runs against the writable database that getDatabase
 * opens on first use. Changes that touch rows notify observers on the given URI, and game_package
 * changes through the table or _id URIs also notify the installed URI. onCreate starts a
 * background thread that deletes game_package rows whose pkg_name is not among the installed
 * packages, submitting the deletes as one batch to the authority registered in the matcher.
 */
package com.melvabex.downmanager.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;

import com.ixtatec.assistant.GameResourceContract;
import com.ixtatec.assistant.RscDatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides the game package, market package and search history tables. On creation it
 * removes game package rows whose packages are no longer installed.
 */
public class GameResourceProvider extends ContentProvider {

    /**
     * Maps each supported URI to the numeric code that query, insert, update, delete and getType
     * switch on; unmatched URIs give UriMatcher.NO_MATCH, which is -1.
     */
    private final UriMatcher uriMatcher;
    /**
     * Created lazily by getDatabase and then kept for the life of the provider.
     */
    private RscDatabaseHelper dbHelper;

    /**
     * Runs on its own thread started by onCreate; it compares game_package rows against the set of
     * installed package names and queues one delete per row whose pkg_name is missing from that
     * set.
     */
    private Runnable cleanupTask = new Runnable() {

        @Override
        public void run() {
            PackageManager pm = getContext().getPackageManager();
            ContentResolver resolver = getContext().getContentResolver();
            // A HashSet gives constant-time lookups for each cursor row checked below.
            Set<String> packages = new HashSet<String>();

            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (PackageInfo pi : packageInfos) {
                packages.add(pi.packageName);
            }

            // Rows whose game_id is null are also left out of the query, since NOT LIKE on null is
            // never true in SQLite.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // custom imported games are skipped
            Cursor pkgCursor = resolver.query(GameResourceContract.GAME_PACKAGE_URI,
                new String[] { "_id", "pkg_name" }, "game_id not like ?",
                new String[] { "custom_import_game" }, null);
            // A null cursor leaves operationList empty, so the batch below applies nothing.
            if (pkgCursor != null) {
                while (pkgCursor.moveToNext()) {
                    String pkgName = pkgCursor.getString(pkgCursor.getColumnIndex("pkg_name"));
                    if (packages.contains(pkgName)) {
                        continue;
                    }
                    // For example, a row with _id 14 whose package is gone queues a delete on
                    // GAME_PACKAGE_URI with 14 appended.
                    long id = pkgCursor.getLong(pkgCursor.getColumnIndex("_id"));
                    operationList.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(GameResourceContract.GAME_PACKAGE_URI, id)).build());
                }
                pkgCursor.close();
            }

            try {
                // Any failure is dropped here, so stale rows remain until cleanup runs again on a
                // later onCreate.
                resolver.applyBatch("com.ixtatec.assistant.gameresource", operationList);
            } catch (Exception e) {
                // ignore
            }
        }

    };

    public GameResourceProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "game_package", 201);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "game_package/#", 202);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "game_package_installed", 203);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "game_package/apk_id/*", 204);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "game_package/game_id/*", 205);

        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "market_package", 210);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "market_package/#", 211);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "market_package/apk_id/*", 212);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "market_package/game_id/*", 213);

        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "search_history", 301);
        uriMatcher.addURI("com.ixtatec.assistant.gameresource", "search_history/#", 302);
    }

    /**
     * Synchronized so that the cleanup thread and binder threads calling in at the same time
     * create only one RscDatabaseHelper.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = new RscDatabaseHelper(getContext());
        }
        return dbHelper.getWritableDatabase();
    }

    private void notifyUriChanged(Uri uri, ContentObserver observer) {
        getContext().getContentResolver().notifyChange(uri, observer);
    }

    private void startCleanupThread() {
        // A plain thread, not tied to any lifecycle; onCreate returns without waiting for it.
        new Thread(cleanupTask).start();
    }

    /**
     * Runs the whole batch inside one SQLite transaction, so either every operation commits or, if
     * any throws, endTransaction rolls all of them back; in that case the exception is not
     * rethrown and null is returned instead of results.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] results = null;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // swallow it
        } finally {
            db.endTransaction();
        }
        return results;
    }

    /**
     * Item URIs AND an _id clause into the caller's selection and fall into their table case; for
     * example game_package/7 with selection "pkg_name = ?" deletes where "(_id = 7) AND (pkg_name
     * = ?)". A null selection on a table URI deletes every row of that table, and codes 203 to
     * 205, 212 and 213 throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = getDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
        case 202:
            // No break: control falls into case 201 with the narrowed selection.
            selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
                selection);
        case 201:
            count = db.delete("game_package", selection, selectionArgs);
            break;
        case 211:
        	selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
        			selection);
        case 210:
        	count = db.delete("market_package", selection, selectionArgs);
        	break;
        case 302:
            selection = DatabaseUtilsCompat.concatenateWhere("_id = "
                + ContentUris.parseId(uri), selection);
        case 301:
            count = db.delete("search_history", selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified only when rows were actually removed, on the URI that was passed
        // in and, for game_package, on the installed URI.
        if (count != 0) {
            if (match == 201 || match == 202) {
                notifyUriChanged(GameResourceContract.GAME_PACKAGE_INSTALLED_URI, null);
            }
            notifyUriChanged(uri, null);
        }
        return count;
    }

    /**
     * Returns null for the filter codes 203 to 205, 212 and 213 and for unmatched URIs; the dir
     * types describe a set of rows and the item types a single row.
     */
    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        String type = null;
        switch (match) {
        case 201:
            type = "vnd.android.cursor.dir/com.ixtatec.assistant.game.package";
            break;
        case 202:
            type = "vnd.android.cursor.item/com.ixtatec.assistant.game.package";
            break;
        case 210:
        	type = "vnd.android.cursor.dir/com.ixtatec.assistant.game.package.market";
        	break;
        case 211:
        	type = "vnd.android.cursor.item/com.ixtatec.assistant.game.package.market";
        	break;
        case 301:
            type = "vnd.android.cursor.dir/com.ixtatec.assistant.game.search";
            break;
        case 302:
            type = "vnd.android.cursor.item/com.ixtatec.assistant.game.search";
            break;
        }
        return type;
    }

    /**
     * Inserts are accepted only on the three table URIs, and a null values is replaced by an empty
     * set. SQLiteDatabase.insert returns -1 on failure, which leads to the SQLException; on
     * success the result is the given URI with the row id appended, so search_history with row 12
     * gives search_history/12.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        SQLiteDatabase db = getDatabase();
        long rowId;
        int match = uriMatcher.match(uri);
        switch (match) {
        case 201:
            rowId = db.insert("game_package", null, values);
            break;
        case 210:
        	rowId = db.insert("market_package", null, values);
        	break;
        case 301:
            rowId = db.insert("search_history", null, values);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (rowId > 0) {
            if (match == 201 || match == 202) {
                notifyUriChanged(GameResourceContract.GAME_PACKAGE_INSTALLED_URI, null);
            }
            Uri noteUri = ContentUris.withAppendedId(uri, rowId);
            notifyUriChanged(uri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        startCleanupThread();
        return true;
    }

    /**
     * Each case picks one table and, for filtered URIs, merges the filter into the selection; the
     * caller's projection is not passed to qb.query, so all columns are returned.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case 201:
            qb.setTables("game_package");
            break;
        case 202:
            selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
                selection);
            qb.setTables("game_package");
            break;
        case 203:
            // Same rows as 201. The cursor is registered on the installed URI, which is notified
            // on game_package inserts, updates and deletes.
            qb.setTables("game_package");
            break;
        case 204:
            // The apk_id clause goes after the caller's selection and its argument after the
            // caller's args, so the placeholders bind in order; selection "state = ?" with args
            // {"1"} becomes "(state = ?) AND (apk_id = ?)" with {"1", apkId}.
            selection = DatabaseUtilsCompat.concatenateWhere(selection, "apk_id = ?");
            String apkId = uri.getLastPathSegment();
            selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { apkId });
            qb.setTables("game_package");
            break;
        case 205:
            // Here the game_id clause comes first, so gameId is put in front of the caller's args
            // to bind to the first placeholder.
            selection = DatabaseUtilsCompat.concatenateWhere("game_id = ?", selection);
            String gameId = uri.getLastPathSegment();
            if (selectionArgs == null) {
                selectionArgs = new String[] { gameId };
            } else {
                selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(new String[] { gameId }, selectionArgs);
            }
            qb.setTables("game_package");
            break;
        case 210:
        	qb.setTables("market_package");
        	break;
        case 211:
        	selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
        			selection);
        	qb.setTables("market_package");
        	break;
        case 212:
        	// Same ordering as code 204, applied to market_package.
        	selection = DatabaseUtilsCompat.concatenateWhere(selection, "apk_id = ?");
        	String marketApkId = uri.getLastPathSegment();
        	selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { marketApkId });
        	qb.setTables("market_package");
        	break;
        case 213:
        	// Same ordering as code 205, applied to market_package.
        	selection = DatabaseUtilsCompat.concatenateWhere("game_id = ?", selection);
        	String id = uri.getLastPathSegment();
        	if (selectionArgs == null) {
        		selectionArgs = new String[] { id };
        	} else {
        		selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(new String[] { id }, selectionArgs);
        	}
        	qb.setTables("market_package");
        	break;
        case 301:
            qb.setTables("search_history");
            break;
        case 302:
            selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
                selection);
            qb.setTables("search_history");
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor c = qb.query(getDatabase(), null, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the requested URI, so it hears notifyChange calls made on that exact
        // URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Only codes 201, 202, 204, 210, 211, 212, 301 and 302 can be updated; the others throw. Each
     * filter clause is placed before the caller's selection and its argument before the caller's
     * args, and nothing is notified when no row changes.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        // This rejects unmatched URIs before the switch; the default case still rejects matched
        // codes that have no update support.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count;
        switch (match) {
        case 204:
            selection = DatabaseUtilsCompat.concatenateWhere("apk_id = ?", selection);
            String apkId = uri.getLastPathSegment();
            selectionArgs = selectionArgs == null ? new String[] { apkId }
                : DatabaseUtilsCompat.appendSelectionArgs(new String[] { apkId }, selectionArgs);
            count = getDatabase().update("game_package", values, selection, selectionArgs);
            break;
        case 202:
            selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
                selection);
            count = getDatabase().update("game_package", values, selection, selectionArgs);
            break;
        case 302:
            // No break: falls into case 301 with the _id clause added.
            selection = DatabaseUtilsCompat.concatenateWhere("_id = "
                + ContentUris.parseId(uri), selection);
        case 301:
            count = getDatabase().update("search_history", values, selection, selectionArgs);
            break;
        case 201:
            count = getDatabase().update("game_package", values, selection, selectionArgs);
            break;
        case 211:
        	selection = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri),
        			selection);
        	count = getDatabase().update("market_package", values, selection, selectionArgs);
        	break;
        case 212:
        	selection = DatabaseUtilsCompat.concatenateWhere("apk_id = ?", selection);
        	String marketApkId = uri.getLastPathSegment();
        	selectionArgs = selectionArgs == null ? new String[] { marketApkId }
        			: DatabaseUtilsCompat.appendSelectionArgs(new String[] { marketApkId }, selectionArgs);
        	count = getDatabase().update("market_package", values, selection, selectionArgs);
        	break;
        case 210:
        	count = getDatabase().update("market_package", values, selection, selectionArgs);
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only updates through the game_package table or _id URI also notify the installed URI; an
        // update by apk_id (code 204) notifies only the URI given.
        if (count > 0) {
            if (match == 202 || match == 201) {
                notifyUriChanged(GameResourceContract.GAME_PACKAGE_INSTALLED_URI, null);
            }
            notifyUriChanged(uri, null);
        }

        return count;
    }

}

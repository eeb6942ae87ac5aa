/*
 * Creates the game_package, market_package and search_history tables in rsc.db. Any version
 * increase drops and recreates every table, so stored rows do not survive an upgrade.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RscDatabaseHelper extends SQLiteOpenHelper {
    public RscDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares version 11 with the stored version to decide whether onUpgrade
        // runs.
        super(context, "rsc.db", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE game_package (_id INTEGER PRIMARY KEY,game_id TEXT NOT NULL,apk_id TEXT NOT NULL UNIQUE,download_id BIGINT,timestamp BIGINT,pkg_name TEXT,channel TEXT,vercode INT,detail BLOB,has_install INT NOT NULL DEFAULT 0,signature_md5 TEXT,source INT NOT NULL DEFAULT 0);");
        // Unlike game_package, game_id is UNIQUE here too, so each game can hold at most one row.
        db.execSQL("CREATE TABLE market_package (_id INTEGER PRIMARY KEY,game_id TEXT NOT NULL UNIQUE,apk_id TEXT NOT NULL UNIQUE,download_id BIGINT,timestamp BIGINT,pkg_name TEXT,channel TEXT,vercode INT,detail BLOB,has_install INT NOT NULL DEFAULT 0,signature_md5 TEXT,source INT NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY,keyword TEXT,timestamp BIGINT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS game_package");
            db.execSQL("DROP TABLE IF EXISTS market_package");
            db.execSQL("DROP TABLE IF EXISTS search_history");
            // Recreating through onCreate keeps a single schema definition for fresh installs and
            // upgrades.
            this.onCreate(db);
        }
    }
}

package com.obranix.novelmanager.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates novel_manager.db with the download_info table that Db reads and writes.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "end" is quoted because END is an SQL keyword. urls holds a Chpterbean as JSON.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, urls TEXT,"
                + " name TEXT, author TEXT, sourceid TEXT, bookid TEXT, downstate TEXT, isfinish TEXT,"
                + " start INTEGER, \"end\" INTEGER)");
    }

    /**
     * The queue is rebuilt from scratch on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Queued downloads are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS download_info");
        onCreate(db);
    }
}

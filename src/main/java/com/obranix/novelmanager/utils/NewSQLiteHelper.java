/*
 * Opens or creates the search history database file at version 1 and builds its table the first
 * time.
 */
package com.obranix.novelmanager.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history database: table records(id, name), one row per search term.
 */
public class NewSQLiteHelper extends SQLiteOpenHelper {

    public NewSQLiteHelper(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; id numbers the rows by itself, so
        // callers insert only name.
        db.execSQL("create table records(id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

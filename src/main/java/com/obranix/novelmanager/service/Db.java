/*
 * Stores book download records in the download_info table of a local SQLite database. One shared
 * instance opens a writable connection on first use and keeps it. Records are written from
 * DownloadData column by column and read back under the same column names. Lookups go by name or
 * by bookid, while updates and deletes go by bookid. A row counts as unfinished when its downstate
 * is "down"; getUnFinishData and getUnFinishDataCount both check this in Java over a full table
 * scan, not in SQL.
 */
package com.obranix.novelmanager.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Db {
    private SQLiteDatabase sqldb;
    private String TABLE_NAME_DOWNLOAD = "download_info";
    private static final String DB_NAME = "novel_manager.db";//数据库名称
    /**
     * Passed to DbOpenHelper together with DB_NAME when the connection is opened.
     */
    private static final int VERSION = 3;//数据库版本
    private static Db db;

    private Db(Context context) {
        DbOpenHelper dbHelper = new DbOpenHelper(context, DB_NAME, null, VERSION);
        sqldb = dbHelper.getWritableDatabase();
    }
    /**
     * Only the first call's context is used to open the database; later calls return the same
     * instance whatever context they pass.
     */
    public static Db getInstance(Context context) {
        if (db == null) {
            synchronized (Db.class) {
                if (db == null) {
                    db = new Db(context);
                }
            }
        }
        return db;
    }


    /**
     * Each call adds a new row with no lookup first, so inserting the same bookid twice gives two
     * rows, and getDataByID then returns whichever one the cursor yields first.
     */
    public void insertData(DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("urls",data.getUrls());
        values.put("name",data.getName());
        values.put("downstate",data.getDownstate());
        values.put("isfinish",data.getIsfinish());
        values.put("start",data.getStart());
        values.put("end",data.getEnd());
        values.put("author",data.getAuthor());
        values.put("sourceid",data.getSourceid());
        values.put("bookid",data.getBookid());
        sqldb.insert(TABLE_NAME_DOWNLOAD, null, values);
    }

    /**
     * Returns the first row whose name matches exactly, or null when none does; the cursor is
     * closed on both paths.
     */
    public DownloadData getData(String name) {
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, "name = ?", new String[]{name}, null, null, null);
        DownloadData data = null;
        if (cursor.moveToFirst()) {
            data = new DownloadData();
            data.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setDownstate(cursor.getString(cursor.getColumnIndex("downstate")));
            data.setIsfinish(cursor.getString(cursor.getColumnIndex("isfinish")));
            data.setStart(cursor.getInt(cursor.getColumnIndex("start")));
            data.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
            data.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            data.setSourceid(cursor.getString(cursor.getColumnIndex("sourceid")));
            data.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));

        }
        cursor.close();
        return data;
    }

    public DownloadData getDataByID(String bookid) {
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, "bookid = ?", new String[]{bookid}, null, null, null);
        DownloadData data = null;
        if (cursor.moveToFirst()) {
            data = new DownloadData();
            data.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setDownstate(cursor.getString(cursor.getColumnIndex("downstate")));
            data.setIsfinish(cursor.getString(cursor.getColumnIndex("isfinish")));
            data.setStart(cursor.getInt(cursor.getColumnIndex("start")));
            data.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
            data.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            data.setSourceid(cursor.getString(cursor.getColumnIndex("sourceid")));
            data.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));

        }
        cursor.close();
        return data;
    }

    /**
     * Returns every row in a new list, which is empty when the table is empty.
     */
    public List<DownloadData> getAllData(){
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null, null);
        List<DownloadData> list=new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DownloadData data = new DownloadData();
                data.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setDownstate(cursor.getString(cursor.getColumnIndex("downstate")));
                data.setIsfinish(cursor.getString(cursor.getColumnIndex("isfinish")));
                data.setStart(cursor.getInt(cursor.getColumnIndex("start")));
                data.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
                data.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                data.setSourceid(cursor.getString(cursor.getColumnIndex("sourceid")));
                data.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public List<DownloadData> getUnFinishData(){
        List<DownloadData> list=new ArrayList<>();
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Filters in Java: only rows whose downstate is exactly "down" are copied.
                if(cursor.getString(cursor.getColumnIndex("downstate")).equals("down")) {
                    DownloadData data = new DownloadData();
                    data.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
                    data.setName(cursor.getString(cursor.getColumnIndex("name")));
                    data.setDownstate(cursor.getString(cursor.getColumnIndex("downstate")));
                    data.setIsfinish(cursor.getString(cursor.getColumnIndex("isfinish")));
                    data.setStart(cursor.getInt(cursor.getColumnIndex("start")));
                    data.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
                    data.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    data.setSourceid(cursor.getString(cursor.getColumnIndex("sourceid")));
                    data.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                    list.add(data);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Counts the same rows that getUnFinishData returns, without building objects. Example:
     * downstates down, down, other give 2.
     */
    public int getUnFinishDataCount(){
        int i=0;
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if(cursor.getString(cursor.getColumnIndex("downstate")).equals("down")) {
                    i++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return i;
    }

    /**
     * Changes downstate and isfinish on every row with this bookid and leaves start, end and the
     * other columns as they are.
     */
    public void upLoadState(String state,String isfinish,String bookid){
        ContentValues values = new ContentValues();
        values.put("downstate",state);
        values.put("isfinish",isfinish);
        sqldb.update(TABLE_NAME_DOWNLOAD,values,"bookid = ?",new String[]{bookid});
    }

    /**
     * Stores the new start position and isfinish for the book; end is left unchanged.
     */
    public void updateProgress(int start,String isfinish,String bookid){
        ContentValues values = new ContentValues();
        values.put("start",start);
        values.put("isfinish",isfinish);
        sqldb.update(TABLE_NAME_DOWNLOAD,values,"bookid = ?",new String[]{bookid});
    }
    public void deleteData(String bookid) {
        sqldb.delete(TABLE_NAME_DOWNLOAD,"bookid = ?",new String[]{bookid});
    }
    public void deleteAll() {

        // Removes every row but keeps the table itself.
        sqldb.execSQL("delete from " + TABLE_NAME_DOWNLOAD);
    }
}

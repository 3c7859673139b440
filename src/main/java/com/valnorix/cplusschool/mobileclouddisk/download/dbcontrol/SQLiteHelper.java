package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cloud disk's transfer records: downloadinfo (DownDataKeeper) and uploadinfo (UploadDataKeeper),
 * one row per userID and taskID; a new row is unfinished ('false') until markComplete.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, taskID TEXT,"
            + " downLoadSize INTEGER, fileName TEXT, filePath TEXT, fileSize INTEGER, url TEXT,"
            + " isDownLoadComplete TEXT DEFAULT 'false', completeTime TEXT)";

    public SQLiteHelper(Context context) {
        super(context, "clouddisk_transfer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo " + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadinfo " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

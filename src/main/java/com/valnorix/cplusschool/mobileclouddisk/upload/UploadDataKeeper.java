/*
 * Stores upload progress in the SQLite table uploadinfo, one row per pair of userID and taskID,
 * through SQLiteHelper. saveRecord inserts or updates that row, markComplete sets its completion
 * flag to the text "true" with a time, and four readers return rows whose flag is "false" or
 * "true", either for every user or for one. Each method opens the writable database, does its work
 * and closes it, keeping the handle in a field that each call overwrites. UploadTask writes and
 * completes rows; UpLoadManager reads them to rebuild tasks and to list finished ones.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.SQLiteHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;

import java.util.ArrayList;

public class UploadDataKeeper {

    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;

    public UploadDataKeeper(Context context){
        this.dbHelper = new SQLiteHelper(context);
    }

    /**
     * Writes identity, sizes, name, path and url but not the completion columns, so updating an
     * existing row keeps its flag and completion time; downLoadSize here is the offset an upload
     * resumes from.
     */
    public void saveRecord(DownloadInfo info){
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserId());
        values.put("taskID", info.getTaskId());
        values.put("downLoadSize", info.getDownLoadSize());
        values.put("fileName", info.getFileName());
        values.put("filePath", info.getFilePath());
        values.put("fileSize", info.getFileSize());
        values.put("url", info.getUrl());
        Cursor cursor = null;
        try {
            this.database = this.dbHelper.getWritableDatabase();
            //数据库中是否存在数据
            cursor = database.rawQuery("SELECT * from uploadinfo WHERE userID = ? "
                    + "AND taskID = ? ", new String[] {info.getUserId(), info.getTaskId()});
            // An existing row for the pair selects an update, otherwise a row is inserted, so
            // repeated saves keep one row per user and task.
            if (cursor.moveToNext()){
                database.update("uploadinfo", values, "userID = ? AND taskID = ? ",
                        new String[] {info.getUserId(), info.getTaskId()});
            }else {
                database.insert("uploadinfo", null, values);
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            // On an exception the method calls itself again, and the shared count allows five
            // attempts in all: failures one to four recurse, the fifth resets the count to 0 and
            // gives up without rethrowing. Every call that returns also sets the count back to 0.
            failCount++;
            if (failCount < 5){
                this.saveRecord(info);
            }else {
                failCount = 0;
            }
            if (cursor != null){
                cursor.close();
            }
            if (database != null){
                database.close();
            }
        }
        failCount = 0;
    }


    /**
     * Failure count for saveRecord, shared by every call on this instance, including the recursive
     * ones.
     */
    private int failCount = 0;

    /**
     * Rows of all users still flagged "false"; columns are looked up by name, so their order in
     * the table does not matter.
     */
    public ArrayList<DownloadInfo> getUnfinishedRecords() {
        ArrayList<DownloadInfo> infoArray = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        // The flag is compared as text, matching the "true" string that markComplete writes.
        Cursor cursor = database.rawQuery("SELECT * from uploadinfo WHERE isDownLoadComplete = 'false'", null);
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo();
            info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
            info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
            info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
            info.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
            info.setIsDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
            info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
            infoArray.add(info);
        }
        cursor.close();
        database.close();

        return infoArray;
    }

    /**
     * Same mapping as getUnfinishedRecords, limited to one user; a failing query is printed and
     * returns whatever rows were read before it, possibly none.
     */
    public ArrayList<DownloadInfo> getUnfinishedRecordsByUser(String userId){
        ArrayList<DownloadInfo> infoArray = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * from uploadinfo WHERE userID = ? AND isDownLoadComplete = 'false'", new String[] {userId});
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
                info.setIsDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
                info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
                infoArray.add(info);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        database.close();

        return infoArray;
    }

    /**
     * All users' rows flagged "true", each carrying the completeTime set by markComplete.
     */
    public ArrayList<DownloadInfo> getFinishedRecords() {
        ArrayList<DownloadInfo> infoArray = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * from uploadinfo WHERE isDownLoadComplete = 'true'", null);
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
                info.setIsDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
                info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
                infoArray.add(info);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        database.close();

        return infoArray;
    }

    /**
     * One user's finished rows; on an error, the rows read before it are returned.
     */
    public ArrayList<DownloadInfo> getFinishedRecordsByUser(String userId){
        ArrayList<DownloadInfo> infoArray = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * from uploadinfo WHERE userID = ? AND isDownLoadComplete = 'true'", new String[] {userId});
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
                info.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
                info.setIsDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
                info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
                infoArray.add(info);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        database.close();

        return infoArray;
    }

    /**
     * Changes only an existing row for this user and task; with no such row the update affects
     * nothing and raises no error. There is no catch here, so a database exception reaches the
     * caller.
     */
    public void markComplete(String completeTime, String userID, String taskID){
        this.database = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDownLoadComplete", "true");
        values.put("completeTime", completeTime);
        database.update("uploadinfo", values, "userID = ? AND taskID = ? ",
                new String[] {userID, taskID});
        database.close();
    }
}

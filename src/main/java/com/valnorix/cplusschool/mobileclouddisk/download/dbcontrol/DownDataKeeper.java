/*
 * Keeps download records in the SQLite table downloadinfo, obtained through SQLiteHelper, where
 * each record is identified by the pair userID plus taskID. saveDownloadInfo upserts progress by
 * querying for the pair first, and markComplete later flips the text flag isDownLoadComplete to
 * "true" and stores a completion time. The four loaders read rows back into DownloadInfo objects,
 * filtered on that flag and optionally on the user. Every method opens the writable database into
 * the shared field database and, on its normal path, closes it again before returning.
 */
package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;

import java.util.ArrayList;

public class DownDataKeeper {

	/**
	 * Number of failed attempts in the current saveDownloadInfo call chain; it is shared by the
	 * recursive retries and reset to 0 once the chain ends.
	 */
	private int retryCount = 0;
	private SQLiteHelper dbHelper;
	/**
	 * Handle of the most recent open; every method overwrites it, so a recursive retry replaces
	 * the handle its caller opened.
	 */
	private SQLiteDatabase database;
	
	public DownDataKeeper(Context context) {
		dbHelper = new SQLiteHelper(context);
		
	}
	
	/**
	 * Writes userID, taskID, size, name, path, file size and url, but not isDownLoadComplete or
	 * completeTime; those two are written only by markComplete.
	 */
	public void saveDownloadInfo(DownloadInfo downloadInfo) {
		// 保存下载进度
		
		ContentValues values = new ContentValues();
		values.put("userID", downloadInfo.getUserId());
		values.put("taskID", downloadInfo.getTaskId());
		values.put("downLoadSize", downloadInfo.getDownLoadSize());
		values.put("fileName", downloadInfo.getFileName());
		values.put("filePath", downloadInfo.getFilePath());
		values.put("fileSize", downloadInfo.getFileSize());
		values.put("url", downloadInfo.getUrl());
		
		Cursor cursor = null;
		try {
			database = dbHelper.getWritableDatabase();
			// The query only tests whether the pair already exists: a hit means update every
			// matching row, a miss means insert one new row.
			cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ? AND taskID = ? ",	new String[]{downloadInfo.getUserId(), downloadInfo.getTaskId()});
			
			if (cursor.moveToNext()) {
				//有这条下载信息，更新
				database.update("downloadinfo", values, "userID = ? AND taskID = ? ",	new String[]{downloadInfo.getUserId(), downloadInfo.getTaskId()});
			}else {
				//没有这条下载信息，插入
				database.insert("downloadinfo", null, values);
			}
			
			// Closed here only when no exception occurred; the catch block handles closing on the
			// failure path.
			cursor.close();
			database.close();
		} catch (Exception e) {
			// Retry by recursion: with a persistent error the calls count 1, 2, 3, 4 and each
			// retries, the fifth failure reaches 5 and gives up, so at most five attempts are made
			// and nothing is thrown to the caller.
			retryCount++;
			if (retryCount < 5) {
				saveDownloadInfo(downloadInfo);
			} else {
				retryCount = 0;
			}
			
			// Runs after the recursive retry has returned, closing the cursor of this failed
			// attempt.
			if (cursor != null) {
				cursor.close();
			}
			
			if (database != null) {
				database.close();
			}
		}

		// Reached after success and after giving up, and again by every outer frame of a retry
		// chain, so the next save starts with the full retry budget.
		retryCount = 0;


	}
	
	/**
	 * Returns rows for all users whose flag is the text 'false'; unlike the other loaders there is
	 * no try block, so a query error propagates to the caller.
	 */
	public ArrayList<DownloadInfo> loadUnfinished() {
		//返回没下载完成的列表
		ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    	database = dbHelper.getWritableDatabase();
    	// The flag is stored as text, so a row whose value is neither 'false' nor 'true' appears
    	// in no list.
    	Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE isDownLoadComplete = 'false'", null);
    	while (cursor.moveToNext()) {
    		DownloadInfo info = new DownloadInfo();
    		// Columns are looked up by name with getColumnIndex, so the table's column order does
    		// not matter.
    		info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
    		info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
    		info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
    		info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
    		info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
    		info.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
    		info.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
    		info.setIsDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
    		info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
    		
    		downloadInfos.add(info);
    	}
    	cursor.close();
    	database.close();
		
		return downloadInfos;
	}
	
	/**
	 * Same as loadUnfinished but bound to one userId; on an exception it prints the trace and
	 * returns the rows read so far.
	 */
	public ArrayList<DownloadInfo> loadUnfinishedForUser(String userId) {
		//返回没下载完成的列表
		ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    	database = dbHelper.getWritableDatabase();
    	try {
			Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ? AND isDownLoadComplete = 'false'",
					new String[]{userId});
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

				downloadInfos.add(info);
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		database.close();
		return downloadInfos;
	}
	
	/**
	 * Returns completed rows of every user; on an exception the rows collected so far are
	 * returned.
	 */
	public ArrayList<DownloadInfo> loadFinished() {
		//返回下载完成的列表
		ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    	database = dbHelper.getWritableDatabase();
    	try {
			Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE isDownLoadComplete = 'true'", null);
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

				downloadInfos.add(info);
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		database.close();
		return downloadInfos;
	}
	
	/**
	 * Completed rows for one userId; on an exception the partially filled list is returned.
	 */
	public ArrayList<DownloadInfo> loadFinishedForUser(String userId) {
		//返回下载完成的列表
		ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    	database = dbHelper.getWritableDatabase();
    	try {
			Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ? AND isDownLoadComplete = 'true'",
					new String[]{userId});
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

				downloadInfos.add(info);
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		database.close();
		return downloadInfos;
	}
	
	
	/**
	 * Updates only existing rows for the pair; if saveDownloadInfo never stored it, no row matches
	 * and nothing is inserted.
	 */
	public void markComplete(String completeTime, String userId, String taskId) {
		//标记下载完成
		database = dbHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	// This literal must match the 'true' the finished loaders compare against.
    	values.put("isDownLoadComplete", "true");
    	values.put("completeTime", completeTime);
    	
		database.update("downloadinfo", values, "userID = ? AND taskID = ? ",	new String[]{userId, taskId});
    	database.close();
	}
	
}

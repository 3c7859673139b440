/*
 * Opens im_chat.db at schema version 1 through one helper shared by the whole process. getInstance
 * is synchronized and keeps only the application context, so every caller shares one helper and no
 * activity is held. onCreate builds both tables the first time the database is opened, and
 * onUpgrade does nothing.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat's own SQLite tables (sessions and messages) kept by SessionDao and ChatMsgDao. */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, "im_chat.db", null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context outlives any activity passed in.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_session (id INTEGER PRIMARY KEY AUTOINCREMENT, session_from TEXT, session_to TEXT,"
				+ " session_time TEXT, session_content TEXT, session_type TEXT, session_isdispose TEXT, session_jid TEXT,"
				+ " session_username TEXT)");
		// These msg_ columns match the keys ChatMsgDao.insert writes.
		db.execSQL("CREATE TABLE table_msg (msg_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_from TEXT, msg_to TEXT,"
				+ " msg_type INTEGER, msg_content TEXT, msg_img TEXT, msg_iscoming INTEGER, msg_date TEXT, msg_isreaded TEXT,"
				+ " msg_bak1 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Writes Msg records straight into the SQLite table_msg that DBHelper creates, through the
 * writable database of the shared DBHelper instance.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.IM.beans.Msg;

/** Keeps chat messages in the chat's table_msg. */
public class ChatMsgDao {
	private final SQLiteDatabase db;

	public ChatMsgDao(Context context) {
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	/** The new row's id, or -1. */
	public long insert(Msg msg) {
		// Only nine fields are written; msgId, fromRoom, chatType and headPath are left out, and
		// the table assigns msg_id itself.
		ContentValues values = new ContentValues();
		values.put("msg_from", msg.getFromUser());
		values.put("msg_to", msg.getToUser());
		values.put("msg_type", msg.getType());
		values.put("msg_content", msg.getContent());
		values.put("msg_img", msg.getImgPath());
		values.put("msg_iscoming", msg.getIsComing());
		values.put("msg_date", msg.getDate());
		values.put("msg_isreaded", msg.getIsReaded());
		values.put("msg_bak1", msg.getBak1());
		return db.insert("table_msg", null, values);
	}
}

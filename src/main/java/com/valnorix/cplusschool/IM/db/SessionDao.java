/*
 * Reads and writes rows of table_session in the writable SQLite database that DBHelper provides,
 * using the pair session_from / session_to as the key. hasSession checks whether any row has that
 * pair, insertSession adds a row unless sender and receiver are the same, and updateSession
 * rewrites the changing fields of every row with that pair. The short names exists, insert and
 * update simply delegate to those three methods.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valnorix.cplusschool.IM.beans.Session;

public class SessionDao {

    private SQLiteDatabase db;
    public SessionDao(Context context) {
        DBHelper helper = DBHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    /**
     *
     * @Description: 查询某个会话是否存在
     *
     * @param from
     * @param to
     * @return
     */
    public boolean hasSession(String from, String to) {
        // Any matching row makes the result true. The cursor is read to the end and closed before
        // returning, so nothing stays open on the shared database.
        Cursor cursor = db.query("table_session", new String[]{"*"},
                "session_from = ? and session_to = ?",
                new String[]{from, to}, null, null, null);
        boolean exist = false;
        while (cursor.moveToNext()) {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    public boolean exists(String from, String to) {
        return hasSession(from, to);
    }

    public long insert(Session session) {
        return insertSession(session);
    }

    public long update(Session session) {
        return updateSession(session);
    }

    /**
     *
     * @Description: 插入一条会话数据，发送方与接收方相同时不插入
     * @param session
     * @return  插入行的id，未插入时为0
     */
    public long insertSession(Session session) {
        // A session whose sender equals its receiver is skipped and 0 is returned.
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so a caller
        // can tell a skip apart from a failed insert.
        if (session.getTo().equals(session.getFrom())) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("session_from", session.getFrom());
        values.put("session_time", session.getTime());
        values.put("session_content", session.getContent());
        values.put("session_to", session.getTo());
        values.put("session_type", session.getType());
        values.put("session_isdispose", session.getIsdispose());
        values.put("session_jid", session.getJid());
        values.put("session_username",session.getUserName());
        return db.insert("table_session", null, values);
    }

    /**
     *
     * @Description: 更新会话数据
     *
     * @param session
     * @return
     */
    public long updateSession(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_type", session.getType());
        values.put("session_time", session.getTime());
        values.put("session_content", session.getContent());
        // An empty or null isdispose leaves the stored flag as it is, so an update that does not
        // carry it cannot reset whether the session was handled.
        if(!TextUtils.isEmpty(session.getIsdispose())){
            values.put("session_isdispose",session.getIsdispose());
        }

        // Only type, time, content and sometimes isdispose change; jid and username keep their
        // inserted values. Every row with the same from/to pair is updated, and the return value
        // is the number of rows affected.
        return db.update("table_session", values,
                "session_from = ? and session_to = ?",
                new String[] { session.getFrom(), session.getTo() });
    }


}

// Stand-in for AndBase's DAO base (AbDBDaoImpl): one entity class kept in one table of a helper's SQLite database.
package com.ab.db.a.b;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The table is named after the entity class and has an {@code _id} key plus one column per
 * instance field (INTEGER, REAL or TEXT by the field's type); it is made the first time the DAO
 * opens the database for writing.
 */
public class a<T> {

    private final SQLiteOpenHelper helper;
    private final Class<T> entityClass;
    private final String table;
    private SQLiteDatabase db;

    public a(SQLiteOpenHelper helper, Class<T> entityClass) {
        this.helper = helper;
        this.entityClass = entityClass;
        this.table = entityClass.getSimpleName();
    }

    /**
     * Opens the database, for writing or only for reading. Does nothing when it is already open.
     */
    public void open(boolean writable) {
        if (db != null && db.isOpen()) {
            return;
        }
        db = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
        if (!db.isReadOnly()) {
            db.execSQL(createTableSql());
        }
    }

    public void close() {
        helper.close();
        db = null;
    }

    /**
     * Deletes every stored entity; the DAO must be open for writing. Returns how many were deleted.
     */
    public int deleteAll() {
        return db.delete(table, "1", null);
    }

    private String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : entityClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || "_id".equals(field.getName())) {
                continue;
            }
            sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()));
        }
        return sql.append(')').toString();
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}

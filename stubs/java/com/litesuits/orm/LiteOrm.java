// Stand-in for LiteOrm: stores entity objects in SQLite by reflection (tables made on first use, related entities of @Mapping fields saved, loaded and deleted with their owner); values are bound as SQL parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.EntityTable;
import com.litesuits.orm.db.EntityTable.Property;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Maps entity objects to SQLite tables through EntityTable. Each public call holds the instance
 * lock and makes the class's tables on first use through table(). Calls that run several
 * statements do so in one transaction. Related entities of mapping fields are saved, loaded and
 * deleted with their owner through map_ link tables of pkey/ckey rows. An identity map keeps one
 * save from writing the same object twice, and a set of table:key strings stops loading from
 * recursing without end.
 */
public class LiteOrm {
    private static final String TAG = "LiteOrm";

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> ready = new HashSet<Class<?>>();
    private boolean debugged;

    private LiteOrm(final DataBaseConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, Math.max(1, config.dbVersion)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    /** An instance that also saves, loads and deletes the related entities of @Mapping fields. */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts the entity or replaces the row with its key; returns the row id. */
    public synchronized long save(Object entity) {
        if (entity instanceof Collection) {
            return save((Collection<?>) entity);
        }
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized int save(Collection<?> entities) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            IdentityHashMap<Object, Boolean> done = new IdentityHashMap<Object, Boolean>();
            for (Object e : entities) {
                write(db, e, SQLiteDatabase.CONFLICT_REPLACE, done);
            }
            db.setTransactionSuccessful();
            return entities.size();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the entity (a key already taken fails); returns the new row id, -1 on failure. */
    public synchronized long insert(Object entity) {
        try {
            return write(entity, SQLiteDatabase.CONFLICT_NONE);
        } catch (SQLException e) {
            Log.e(TAG, "insert failed", e);
            return -1;
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<T>(type));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        EntityTable t = table(qb.getQueryClass());
        WhereBuilder w = qb.getWhereBuilder();
        String sql = "SELECT * FROM \"" + t.name + "\"" + whereSql(w) + qb.getOrderAndLimit();
        try {
            return load(t, sql, args(w), new HashSet<String>());
        } catch (SQLiteException e) {
            Log.e(TAG, "query failed: " + sql, e);
            return new ArrayList<T>();
        }
    }

    public synchronized <T> T queryById(String id, Class<T> type) {
        EntityTable t = table(type);
        List<T> list = load(t, "SELECT * FROM \"" + t.name + "\" WHERE \"" + t.key.column + "\"=?",
                new String[]{id}, new HashSet<String>());
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized long queryCount(QueryBuilder<?> qb) {
        EntityTable t = table(qb.getQueryClass());
        WhereBuilder w = qb.getWhereBuilder();
        String sql = "SELECT COUNT(*) FROM \"" + t.name + "\"" + whereSql(w);
        log(sql);
        try {
            return DatabaseUtils.longForQuery(db(), sql, args(w));
        } catch (SQLiteException e) {
            Log.e(TAG, "count failed: " + sql, e);
            return 0;
        }
    }

    /** Rewrites every column of the entity's row (and its related entities); returns the rows changed. */
    public synchronized int update(Object entity, ConflictAlgorithm algorithm) {
        EntityTable t = table(entity.getClass());
        String key = t.keyArg(entity);
        if (key == null) {
            return 0;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues cv = t.toValues(entity);
            log("UPDATE " + t.name + " " + cv);
            int rows = db.updateWithOnConflict(EntityTable.quote(t.name), cv, keyWhere(t), new String[]{key}, algorithm.sqlite);
            IdentityHashMap<Object, Boolean> done = new IdentityHashMap<Object, Boolean>();
            done.put(entity, true);
            writeMappings(db, t, entity, key, done);
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the given columns of each entity's row; returns the rows changed. */
    public synchronized int update(Collection<?> entities, ColumnsValue cvs, ConflictAlgorithm algorithm) {
        SQLiteDatabase db = db();
        int rows = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                EntityTable t = table(entity.getClass());
                String key = t.keyArg(entity);
                if (key == null) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                for (int i = 0; i < cvs.columns.length; i++) {
                    Object v;
                    if (cvs.values != null) {
                        v = cvs.values[i];
                    } else {
                        Property p = t.column(cvs.columns[i]);
                        v = p == null ? null : p.get(entity);
                    }
                    EntityTable.put(cv, EntityTable.quote(cvs.columns[i]), v);
                }
                log("UPDATE " + t.name + " " + cv);
                rows += db.updateWithOnConflict(EntityTable.quote(t.name), cv, keyWhere(t), new String[]{key}, algorithm.sqlite);
            }
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the entity's row and its related entities; returns the rows deleted. */
    public synchronized int delete(Object entity) {
        EntityTable t = table(entity.getClass());
        String key = t.keyArg(entity);
        return key == null ? 0 : deleteKeys(t, Collections.singletonList(key));
    }

    public synchronized int delete(WhereBuilder where) {
        EntityTable t = table(where.getTableClass());
        return deleteKeys(t, keys(t, whereSql(where), args(where)));
    }

    public synchronized int deleteAll(Class<?> type) {
        EntityTable t = table(type);
        return deleteKeys(t, keys(t, "", null));
    }

    public synchronized void close() {
        helper.close();
        ready.clear();
    }

    // ---- writing

    private long write(Object entity, int conflict) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            long id = write(db, entity, conflict, new IdentityHashMap<Object, Boolean>());
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    private long write(SQLiteDatabase db, Object entity, int conflict, IdentityHashMap<Object, Boolean> done) {
        EntityTable t = table(entity.getClass());
        done.put(entity, true);
        ContentValues cv = t.toValues(entity);
        log("INSERT " + t.name + " " + cv);
        long rowId = db.insertWithOnConflict(EntityTable.quote(t.name), null, cv, conflict);
        if (rowId != -1 && t.autoIncrement && t.keyArg(entity) == null) {
            t.key.set(entity, rowId);
        }
        String key = t.keyArg(entity);
        if (rowId != -1 && key != null) {
            writeMappings(db, t, entity, key, done);
        }
        return rowId;
    }

    /** Saves the entities held by each non-null @Mapping field and links them to the owner's key. */
    private void writeMappings(SQLiteDatabase db, EntityTable t, Object entity, String key,
                               IdentityHashMap<Object, Boolean> done) {
        for (Property m : t.mappings) {
            Object value = m.get(entity);
            if (value == null) {
                continue;
            }
            Collection<?> children = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
            String map = t.mappingTable(m);
            db.delete(EntityTable.quote(map), "pkey=?", new String[]{key});
            EntityTable ct = table(EntityTable.elementType(m));
            for (Object child : children) {
                if (child == null) {
                    continue;
                }
                if (!done.containsKey(child)) {
                    write(db, child, SQLiteDatabase.CONFLICT_REPLACE, done);
                }
                String childKey = ct.keyArg(child);
                if (childKey != null) {
                    ContentValues link = new ContentValues();
                    link.put("pkey", key);
                    link.put("ckey", childKey);
                    db.insert(EntityTable.quote(map), null, link);
                }
            }
        }
    }

    // ---- reading

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> load(EntityTable t, String sql, String[] args, Set<String> loading) {
        log(sql);
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add((T) t.fromCursor(c));
            }
        } finally {
            c.close();
        }
        for (T entity : list) {
            loadMappings(t, entity, loading);
        }
        return list;
    }

    private void loadMappings(EntityTable t, Object entity, Set<String> loading) {
        String key = t.keyArg(entity);
        if (t.mappings.isEmpty() || key == null || !loading.add(t.name + ":" + key)) {
            return;
        }
        for (Property m : t.mappings) {
            EntityTable ct = table(EntityTable.elementType(m));
            List<Object> children = load(ct, "SELECT c.* FROM \"" + ct.name + "\" c JOIN \"" + t.mappingTable(m)
                    + "\" m ON c.\"" + ct.key.column + "\"=m.ckey WHERE m.pkey=? ORDER BY m.rowid",
                    new String[]{key}, loading);
            if (Collection.class.isAssignableFrom(m.field.getType())) {
                Collection<Object> value = EntityTable.newCollection(m.field.getType());
                value.addAll(children);
                m.set(entity, value);
            } else {
                m.set(entity, children.isEmpty() ? null : children.get(0));
            }
        }
        loading.remove(t.name + ":" + key);
    }

    // ---- deleting

    private List<String> keys(EntityTable t, String where, String[] args) {
        String sql = "SELECT \"" + t.key.column + "\" FROM \"" + t.name + "\"" + where;
        log(sql);
        List<String> keys = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return keys;
    }

    private int deleteKeys(EntityTable t, List<String> keys) {
        SQLiteDatabase db = db();
        int rows = 0;
        db.beginTransaction();
        try {
            for (String key : keys) {
                rows += deleteKey(db, t, key);
            }
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    private int deleteKey(SQLiteDatabase db, EntityTable t, String key) {
        for (Property m : t.mappings) {
            EntityTable ct = table(EntityTable.elementType(m));
            String map = t.mappingTable(m);
            List<String> childKeys = new ArrayList<String>();
            Cursor c = db.rawQuery("SELECT ckey FROM \"" + map + "\" WHERE pkey=?", new String[]{key});
            try {
                while (c.moveToNext()) {
                    childKeys.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            db.delete(EntityTable.quote(map), "pkey=?", new String[]{key});
            for (String childKey : childKeys) {
                deleteKey(db, ct, childKey);
            }
        }
        log("DELETE " + t.name + " " + key);
        return db.delete(EntityTable.quote(t.name), keyWhere(t), new String[]{key});
    }

    // ---- tables and SQL

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** The class's table description, its table (and those of related classes) made on first use. */
    private EntityTable table(Class<?> type) {
        EntityTable t = EntityTable.of(type);
        if (ready.add(type)) {
            SQLiteDatabase db = db();
            String create = t.createSql();
            log(create);
            db.execSQL(create);
            Set<String> existing = new HashSet<String>();
            Cursor c = db.rawQuery("PRAGMA table_info(\"" + t.name + "\")", null);
            try {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
                }
            } finally {
                c.close();
            }
            for (Property p : t.columns) {
                if (!existing.contains(p.column.toLowerCase())) {
                    // A column added to the class after the table was made.
                    db.execSQL("ALTER TABLE \"" + t.name + "\" ADD COLUMN \"" + p.column + "\" "
                            + EntityTable.columnType(p));
                }
            }
            for (Property m : t.mappings) {
                db.execSQL("CREATE TABLE IF NOT EXISTS \"" + t.mappingTable(m) + "\" (pkey TEXT, ckey TEXT)");
                table(EntityTable.elementType(m));
            }
        }
        return t;
    }

    private static String keyWhere(EntityTable t) {
        return "\"" + t.key.column + "\"=?";
    }

    private static String whereSql(WhereBuilder w) {
        String clause = w.getClause();
        return clause.isEmpty() ? "" : " WHERE " + clause;
    }

    private static String[] args(WhereBuilder w) {
        List<Object> values = w.getArgs();
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = values.get(i) == null ? null : EntityTable.toArg(values.get(i));
        }
        return args;
    }

    private void log(String sql) {
        if (debugged) {
            Log.d(TAG, sql);
        }
    }
}

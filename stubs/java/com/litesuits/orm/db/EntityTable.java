// Stand-in for LiteOrm: how an entity class maps to a table (name, key, columns, mapped relations), read by reflection.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describes how an entity class becomes a table: its key field, its plain columns and its mapping
 * fields, found by walking the class and its superclasses. Each description is built once per
 * class and cached in a shared map. LiteOrm uses it to build CREATE statements, to turn an entity
 * into ContentValues and a cursor row back into an entity, and to turn values into the string
 * arguments it binds in queries.
 */
public final class EntityTable {
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<Class<?>, EntityTable>();

    public final Class<?> type;
    public final String name;
    public final Property key;
    public final boolean autoIncrement;
    /** Stored columns other than the key. */
    public final List<Property> columns = new ArrayList<Property>();
    /** @Mapping fields: related entities kept in their own table. */
    public final List<Property> mappings = new ArrayList<Property>();

    public static EntityTable of(Class<?> type) {
        EntityTable t = TABLES.get(type);
        if (t == null) {
            t = new EntityTable(type);
            TABLES.put(type, t);
        }
        return t;
    }

    private EntityTable(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.value() : type.getSimpleName();
        Property k = null;
        Property byName = null;
        AssignType assign = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Only static, transient and synthetic fields are skipped here, so a field marked
                // with LiteOrm's @Ignore annotation is still stored, whereas LiteOrm leaves such a
                // field out.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Column col = f.getAnnotation(Column.class);
                Property p = new Property(f, col != null ? col.value() : f.getName());
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && k == null) {
                    k = p;
                    assign = pk.value();
                } else if (f.getAnnotation(Mapping.class) != null) {
                    mappings.add(p);
                } else if (storable(f.getType())) {
                    columns.add(p);
                    if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        byName = p;
                    }
                }
            }
        }
        if (k == null && byName != null) {
            // No @PrimaryKey: a field named id (or _id) is the key, as LiteOrm does.
            k = byName;
            columns.remove(byName);
            assign = AssignType.AUTO_INCREMENT;
        }
        if (k == null) {
            throw new IllegalStateException("LiteOrm: " + type.getName()
                    + " has no primary key (add @PrimaryKey or a field named id)");
        }
        key = k;
        autoIncrement = assign == AssignType.AUTO_INCREMENT && isIntegral(k.field.getType());
    }

    public String mappingTable(Property mapping) {
        return "map_" + name + "_" + mapping.field.getName();
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"")
                .append(key.column).append('"');
        sb.append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(key.field.getType()) + " PRIMARY KEY");
        for (Property p : columns) {
            sb.append(", \"").append(p.column).append("\" ").append(sqlType(p.field.getType()));
        }
        return sb.append(')').toString();
    }

    /** A table or column name quoted for SQL, so that names such as "when" or "order" work. */
    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The SQL type of a stored column. */
    public static String columnType(Property p) {
        return sqlType(p.field.getType());
    }

    /** The key value as a query argument, or null when the entity has none yet. */
    public String keyArg(Object entity) {
        Object v = key.get(entity);
        if (v == null || (autoIncrement && ((Number) v).longValue() == 0)) {
            return null;
        }
        return toArg(v);
    }

    public ContentValues toValues(Object entity) {
        ContentValues cv = new ContentValues();
        if (keyArg(entity) != null) {
            put(cv, quote(key.column), key.get(entity));
        }
        for (Property p : columns) {
            put(cv, quote(p.column), p.get(entity));
        }
        return cv;
    }

    public Object fromCursor(Cursor c) {
        Object entity = newInstance(type);
        read(c, key, entity);
        for (Property p : columns) {
            read(c, p, entity);
        }
        return entity;
    }

    public Property column(String columnName) {
        if (key.column.equalsIgnoreCase(columnName)) {
            return key;
        }
        for (Property p : columns) {
            if (p.column.equalsIgnoreCase(columnName)) {
                return p;
            }
        }
        return null;
    }

    /** The entity class held by a mapping field: the collection's element type or the field's own type. */
    public static Class<?> elementType(Property mapping) {
        Field f = mapping.field;
        if (Collection.class.isAssignableFrom(f.getType())) {
            Type g = f.getGenericType();
            if (g instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            throw new IllegalStateException("LiteOrm: cannot tell the element type of " + f);
        }
        return f.getType();
    }

    @SuppressWarnings("unchecked")
    public static Collection<Object> newCollection(Class<?> type) {
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        }
        if (type.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        }
        return (Collection<Object>) newInstance(type);
    }

    public static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("LiteOrm: cannot create " + type.getName()
                    + " (it needs a constructor without arguments)", e);
        }
    }

    /** A value as a String query argument, in the form it is stored in. */
    public static String toArg(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime());
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return String.valueOf(v);
    }

    public static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof String || v instanceof Character || v instanceof Enum) {
            cv.put(column, toArg(v));
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            cv.put(column, ((Number) v).longValue());
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            cv.put(column, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            cv.put(column, (byte[]) v);
        } else {
            cv.put(column, serialize(v));
        }
    }

    private static void read(Cursor c, Property p, Object entity) {
        int i = c.getColumnIndex(p.column);
        Class<?> t = p.field.getType();
        if (i < 0 || (c.isNull(i) && t.isPrimitive())) {
            return;
        }
        Object v = null;
        if (!c.isNull(i)) {
            if (t == String.class) {
                v = c.getString(i);
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                v = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == Date.class) {
                v = new Date(c.getLong(i));
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else if (t.isEnum()) {
                v = enumValue(t, c.getString(i));
            } else {
                v = deserialize(c.getBlob(i));
            }
        }
        p.set(entity, v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class t, String name) {
        return Enum.valueOf(t, name);
    }

    private static boolean storable(Class<?> t) {
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == Character.class || t == Date.class || t == byte[].class || t.isEnum()
                || Serializable.class.isAssignableFrom(t);
    }

    private static boolean isIntegral(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return "BLOB";
    }

    private static byte[] serialize(Object v) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(v);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("LiteOrm: cannot store " + v.getClass().getName(), e);
        }
    }

    private static Object deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("LiteOrm: cannot read a stored object", e);
        }
    }

    /** One field of an entity and the column it is stored in. */
    public static final class Property {
        public final Field field;
        public final String column;

        Property(Field field, String column) {
            this.field = field;
            this.column = column;
        }

        public Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void set(Object entity, Object value) {
            try {
                if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
                    value = ((Long) value).intValue();
                } else if (value instanceof Long && (field.getType() == short.class || field.getType() == Short.class)) {
                    value = ((Long) value).shortValue();
                }
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

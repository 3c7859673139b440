/*
 * Static front for three LiteOrm databases: a general one opened by init, a steps one opened when
 * init gets "step_db", and an exam one opened by initExam and closed by clear. orm() picks the
 * database from the entity class. The save, insert, queryAll, queryByField, deleteAll, delete and
 * update(entity) calls route through orm(). The QueryBuilder, id, WhereBuilder and list-update
 * calls always use the general database.
 */
package com.valnorix.cplusschool.Pedometer.core;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.valnorix.cplusschool.Pedometer.pojo.StepData;

import java.util.List;

/**
 * 描述:LiteOrm数据库 manager类
 */
public class LiteOrmManager {
    private static LiteOrmManager instance;
    public static LiteOrm liteOrm;
    /** The open exam paper's database, apart from liteOrm so that exams don't move IM's or steps' rows. */
    private static LiteOrm examOrm;
    /** The steps' database (step_db), apart from liteOrm so that the chat's database doesn't take the steps' rows. */
    private static LiteOrm stepOrm;

    /**
     * All operations are static, so the instance carries no state of its own.
     */
    public static LiteOrmManager getInstance() {
        if (instance == null) {
            synchronized (LiteOrmManager.class) {
                if (instance == null) {
                    instance = new LiteOrmManager();
                }
            }

        }
        return instance;

    }

    public static void init(Context ctx, String dbName) {
        dbName = dbName + ".db";
        if (liteOrm != null) {
            liteOrm.close();
        }
        DataBaseConfig config = new DataBaseConfig(ctx, dbName);
        config.dbVersion = 1;
        config.onUpdateListener = null;
        liteOrm = LiteOrm.newCascadeInstance(config);
        liteOrm.setDebugged(false);
        // With "step_db", liteOrm and stepOrm are two separate instances on the same file. A later
        // init with another name replaces only liteOrm, so stepOrm keeps pointing at step_db.db.
        if (dbName.equals("step_db.db")) {
            if (stepOrm != null) {
                stepOrm.close();
            }
            stepOrm = LiteOrm.newCascadeInstance(config);
        }

    }


    /** Opens an exam paper's database; the exam beans (package onlinetest) are kept there. */
    public static void initExam(Context ctx, String dbName) {
        // Any exam database that is already open is closed first, so only one exam paper's
        // database is open at a time.
        clear();
        DataBaseConfig config = new DataBaseConfig(ctx, dbName + ".db");
        config.dbVersion = 1;
        examOrm = LiteOrm.newCascadeInstance(config);
    }

    /** Closes the exam paper's database. */
    public static void clear() {
        if (examOrm != null) {
            examOrm.close();
            examOrm = null;
        }
    }

    private static LiteOrm orm(Class<?> clazz) {
        // StepData goes to stepOrm, so init must have been called with "step_db" before any
        // StepData call; otherwise stepOrm is null. Classes with .onlinetest. in their name use
        // examOrm only while one is open and fall back to liteOrm otherwise.
        return clazz == StepData.class ? stepOrm
                : examOrm != null && clazz.getName().contains(".onlinetest.") ? examOrm : liteOrm;
    }

    public static <T> long save(T t) {
        return orm(t.getClass()).save(t);
    }

    public static <T> long insert(T t) {
        return orm(t.getClass()).insert(t);
    }

    public static <T> void saveAll(List<T> lists) {
        (lists.isEmpty() ? liteOrm : orm(lists.get(0).getClass())).save(lists);
    }

    public static <T> List<T> queryAll(Class<T> clazz) {
        return orm(clazz).query(clazz);
    }

    //根据属性表达式查询
    public static <T> List<T> queryByField(Class<T> clazz, String field, String fieldValue) {
        return orm(clazz).query(new QueryBuilder<T>(clazz)
                .where(field + "=?", new Object[]{fieldValue}));
    }

    //根据id查询
    public static <T> T queryById(String id, Class<T> clazz) {
        return liteOrm.queryById(id, clazz);
    }

    public static <T> List<T> query(QueryBuilder<T> qb) {
        return liteOrm.query(qb);
    }

    public static <T> long count(QueryBuilder<T> qb) {
        return liteOrm.queryCount(qb);
    }

    //删除所有数据
    public static <T> void deleteAll(Class<T> clazz) {
        orm(clazz).deleteAll(clazz);
    }

    public static <T> void delete(T entity) {
        orm(entity.getClass()).delete(entity);
    }

    public static <T> int deleteWhere(WhereBuilder wb) {
        return liteOrm.delete(wb);
    }

    public static <T> int update(T entity) {
        // Uses ConflictAlgorithm.Replace, while updateAll below uses Fail.
        return orm(entity.getClass()).update(entity, ConflictAlgorithm.Replace);
    }

    public static <T> void updateAll(List<T> list, ColumnsValue cvs) {
        liteOrm.update(list, cvs, ConflictAlgorithm.Fail);
    }

    public static <T> void update(List<T> list, ColumnsValue cvs) {
        updateAll(list, cvs);
    }

    public static void close() {
        liteOrm.close();
    }

}

package com.valnorix.cplusschool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own ("inside") database: the signed-in user's timetable (Course, CourseDate) and the
 * department phone book (DepartmentBean). Each DAO makes its entity's table when it first opens
 * the database for writing, so nothing is made here.
 */
public class DBInsideHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cplusschool_inside.db";
    private static final int DB_VERSION = 1;

    public DBInsideHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with their DAOs (see UserInsideDao, TimesDao, DepartmentPhonesDao).
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version.
    }
}

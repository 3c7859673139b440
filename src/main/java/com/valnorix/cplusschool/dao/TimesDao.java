/*
 * Binds CourseDate to the DBInsideHelper database by handing both to the base class a.
 */
package com.valnorix.cplusschool.dao;

import android.content.Context;

import com.ab.db.a.b.a;
import com.valnorix.cplusschool.bean.CourseDate;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class TimesDao extends a<CourseDate> {

	public TimesDao(Context context) {
		super(new DBInsideHelper(context), CourseDate.class);
	}

}

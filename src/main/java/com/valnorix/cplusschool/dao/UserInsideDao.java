package com.valnorix.cplusschool.dao;

import android.content.Context;

import com.ab.db.a.b.a;
import com.valnorix.cplusschool.bean.Course;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class UserInsideDao extends a<Course> {

	public UserInsideDao(Context context) {
		super(new DBInsideHelper(context), Course.class);
	}

}

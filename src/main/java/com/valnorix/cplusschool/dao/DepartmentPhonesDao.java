/*
 * Binds DepartmentBean to the DBInsideHelper database by handing both to the generic base class a.
 */
package com.valnorix.cplusschool.dao;

import android.content.Context;

import com.ab.db.a.b.a;
import com.valnorix.cplusschool.bean.DepartmentBean;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class DepartmentPhonesDao extends a<DepartmentBean> {

	public DepartmentPhonesDao(Context context) {
		super(new DBInsideHelper(context), DepartmentBean.class);
	}

}

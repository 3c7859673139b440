package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

/**
 * The icon of a home function, as an image uri for Glide: the function's own mipmap fun_&lt;id&gt;
 * when the app has one, else the placeholder fun_zhanwei.
 */
public class FunctionIconMapper {

	public static String getIconRes(String id) {
		BaseApplication app = BaseApplication.getInstance();
		int res = app.getResources().getIdentifier("fun_" + id, "mipmap", app.getPackageName());
		return "android.resource://" + app.getPackageName() + "/" + (res != 0 ? res : R.mipmap.fun_zhanwei);
	}
}

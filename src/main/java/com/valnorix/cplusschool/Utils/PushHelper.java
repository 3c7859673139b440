package com.valnorix.cplusschool.Utils;

import android.app.Activity;

import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;

/**
 * Replays a tapped push notification: its module is the id of the home function it is about
 * (as JpushBean's fId), which opens as from the home screen.
 */
public class PushHelper {
	public static void handlePushClick(Activity activity, String functionName, String module) {
		FunctionBean function = new FunctionBean();
		function.setAi_id(Integer.parseInt(module));
		function.setAi_name(functionName);
		new NewPlayGroundToActivityUtil(activity).openFunction(true, function);
	}
}

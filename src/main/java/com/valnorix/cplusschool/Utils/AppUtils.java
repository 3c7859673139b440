package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the session when the server says the login is no longer valid, and describes the device.
 */
public class AppUtils {
	/** Session values that a log-out removes. */
	private static final String[] SESSION_KEYS = {"username", "pwd", "token", "web_token", "yhbh", "ROLE_ID"};

	/** Shows the message, forgets the session and starts the app again, which leads to the login screen. */
	public static void handleAuthFailure(Activity activity, SharePreferenceUtils prefs, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastHelper.getInstance().showToast(activity, msg);
		}
		for (String key : SESSION_KEYS) {
			prefs.remove(key);
		}
		Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (start != null) {
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(start);
		}
		activity.finish();
	}

	public static void handleLoginFailure(Activity activity, SharePreferenceUtils prefs, String msg) {
		handleAuthFailure(activity, prefs, msg);
	}

	public static void onLoginFailed(Activity activity, SharePreferenceUtils prefs, String msg) {
		handleAuthFailure(activity, prefs, msg);
	}

	public static void reLogin(Activity activity, SharePreferenceUtils prefs, String msg) {
		handleAuthFailure(activity, prefs, msg);
	}

	public static JSONObject getDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("brand", Build.BRAND);
			info.put("model", Build.MODEL);
			info.put("osVersion", AppInfoUtils.getOsVersion());
			info.put("appVersion", AppInfoUtils.getVersionName(context));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return info;
	}
}

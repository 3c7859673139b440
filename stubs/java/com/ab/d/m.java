// Stand-in for the AndBase utilities: values kept in the app's shared preferences.
package com.ab.d;

import android.content.Context;
import android.content.SharedPreferences;

public class m {
	static final String NAME = "ab_shared";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String a(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void a(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void a(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean b(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}
}

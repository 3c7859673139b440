// Stand-in for the AB framework's shared cache: text values in the same preferences as com.ab.d.m.
package com.ab.d;

import android.content.Context;

public class SharedCacheUtils {
	public static String get(Context context, String key) {
		return m.a(context, key);
	}
}

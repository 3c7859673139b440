// Stand-in for the AndBase utilities under their readable name: the shared preferences (com.ab.d.m).
package com.ab.util;

import android.content.Context;

public class SharedCacheUtils {
	public static String getString(Context context, String key) {
		return com.ab.d.m.a(context, key);
	}
}

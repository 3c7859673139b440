// Stand-in for the AndBase utilities under another readable name: the shared preferences (com.ab.d.m).
package com.ab.d;

import android.content.Context;

public class SharedCacheUtils {
	public static String get(Context context, String key) {
		return m.a(context, key);
	}
}

// Stand-in for the AndBase utilities under their readable name: JSON to objects (com.ab.d.i).
package com.ab.util;

public class JsonUtils {
	public static <T> T fromJson(String json, Class<T> type) {
		return com.ab.d.i.a(json, type);
	}
}

// Stand-in for the AndBase utilities: JSON to and from objects, over Gson.
package com.ab.d;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class i {
	private static final Gson GSON = new Gson();

	public static <T> T a(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static <T> T a(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}

	public static String a(Object value) {
		return GSON.toJson(value);
	}
}

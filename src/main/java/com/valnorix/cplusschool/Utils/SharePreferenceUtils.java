/*
 * Keeps settings in one private shared-preferences file named cplus_school, opened from the given
 * context when an instance is made. Each write takes a fresh editor and ends with apply, which
 * changes the in-memory values at once and writes to disk in the background. Each reader returns
 * the supplied default when the key is absent. The get, getValue and putValue variants only
 * forward to the typed methods.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and session values, in one shared-preferences file.
 */
public class SharePreferenceUtils {
	private static final String FILE_NAME = "cplus_school";
	private final SharedPreferences prefs;

	public SharePreferenceUtils(Context context) {
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	/** A value of any of the kinds above (Integer, Boolean, Long; else its text). */
	public void put(String key, Object value) {
		// The boxed type picks the storage type. An Integer 5 is stored with putInt, so getInt
		// reads it back. A Double 1.5 falls to the last branch and is stored as the text "1.5",
		// which only getString can read.
		if (value instanceof Integer) {
			put(key, ((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			put(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Long) {
			put(key, ((Long) value).longValue());
		} else {
			// For shared preferences, a null string passed to putString removes the key.
			put(key, value == null ? null : value.toString());
		}
	}

	public void putValue(String key, String value) {
		put(key, value);
	}

	public void putValue(String key, int value) {
		put(key, value);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return getString(key, defValue);
	}

	/**
	 * If the key was written as another type, such as a string, getInt throws ClassCastException.
	 */
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public int get(String key, int defValue) {
		return getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	/**
	 * Empties the whole file, so every key goes, not only the session values.
	 */
	public void clear() {
		prefs.edit().clear().apply();
	}
}

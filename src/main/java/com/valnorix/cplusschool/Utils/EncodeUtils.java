package com.valnorix.cplusschool.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes request values for the app server: UTF-8 text as Base64.
 */
public class EncodeUtils {
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}

/*
 * Thin wrappers over Android's Base64: decoding uses the DEFAULT flags, and encoding uses NO_WRAP,
 * so the text is one line without breaks.
 */
package com.valnorix.cplusschool.Utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Base64 of bytes and of pictures (as JPEG). */
public class Base64Utils {
	private Base64Utils() {
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		// A null picture gives null; any other is compressed to JPEG at quality 90 before
		// encoding.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return encode(out.toByteArray());
	}
}

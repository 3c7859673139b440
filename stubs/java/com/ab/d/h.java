// Stand-in for the AndBase utilities: bitmap conversions.
package com.ab.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class h {
	public static Bitmap a(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** A bitmap read from a file path. */
	public static Bitmap a(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable a(Bitmap bitmap) {
		return new BitmapDrawable(null, bitmap);
	}
}

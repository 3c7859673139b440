// Stand-in for the AndBase utilities under their readable name: the progress dialog (com.ab.d.e).
package com.ab.util;

import android.content.Context;

public class ProgressDialogUtil {
	public static void showProgressDialog(Context context, int icon, String message) {
		com.ab.d.e.a(context, icon, message);
	}

	public static void showProgressDialog(Context context, int icon, String message, String tag) {
		com.ab.d.e.a(context, icon, message, tag);
	}

	public static void removeProgressDialog(Context context) {
		com.ab.d.e.a(context);
	}

	public static void removeProgressDialog(Context context, String tag) {
		com.ab.d.e.a(context, tag);
	}
}

// Stand-in for the AndBase utilities under another readable name: the progress dialog (com.ab.d.e).
package com.ab.d;

import android.content.Context;

public class ProgressDialogUtil {
	public static void show(Context context, int icon, String message) {
		e.a(context, icon, message);
	}

	public static void dismiss(Context context) {
		e.a(context);
	}
}

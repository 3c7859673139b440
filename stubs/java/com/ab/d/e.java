// Stand-in for the AndBase utilities: the progress dialog shown while a request runs.
package com.ab.d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class e {
	private static final Map<String, ProgressDialog> DIALOGS = new HashMap<>();

	public static void a(Context context, int icon, String message) {
		a(context, icon, message, "");
	}

	/** Shows the progress dialog kept under the tag. */
	public static void a(Context context, int icon, String message, String tag) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog dialog = DIALOGS.get(tag);
		if (dialog == null || dialog.getContext() != context) {
			a(context, tag);
			dialog = new ProgressDialog(context);
			dialog.setCancelable(true);
			DIALOGS.put(tag, dialog);
		}
		dialog.setMessage(message);
		dialog.show();
	}

	public static void a(Context context) {
		a(context, "");
	}

	/** Closes the progress dialog kept under the tag. */
	public static void a(Context context, String tag) {
		ProgressDialog dialog = DIALOGS.remove(tag);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ignored) {
				// its window is already gone
			}
		}
	}
}

/*
 * Wraps one non-cancelable AlertDialog. Callers set its title, message and button text before
 * showing it. The click listener is kept in a field and attached to the positive button only while
 * the dialog is showing, because AlertDialog creates its buttons on show(). This lets callers set
 * the listener before or after show().
 */
package com.valnorix.cplusschool.IM.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The "logged out" notice: title, message and one button whose click listener the caller sets.
 */
public class LogoutDialogManager {
	private final AlertDialog dialog;
	private View.OnClickListener positiveListener;

	public LogoutDialogManager(Context context) {
		dialog = new AlertDialog.Builder(context).setCancelable(false).setPositiveButton("", null).create();
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public void setPositiveText(String text) {
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, text, (android.content.DialogInterface.OnClickListener) null);
	}

	public void setOnPositiveClickListener(View.OnClickListener listener) {
		positiveListener = listener;
		if (dialog.isShowing()) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
		}
	}

	public void show() {
		dialog.show();
		if (positiveListener != null) {
			// This replaces the dialog's own button handler, so a click no longer dismisses the
			// dialog by itself; the listener has to call dismiss().
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}

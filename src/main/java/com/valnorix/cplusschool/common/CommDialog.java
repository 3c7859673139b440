package com.valnorix.cplusschool.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import edu.cn.sdutcmCSchool.R;

/**
 * The app's message dialog: a title, a message, a confirm button and (but for the notices) a cancel
 * button; the listener hears which button was pressed. Blank texts take the usual ones.
 */
public class CommDialog {
	/** The button pressed: true for confirm. Callers override one of the three names. */
	public interface ConfirmListener {
		default void onConfirm(boolean confirmed) {
		}

		default void onResult(boolean confirmed) {
			onConfirm(confirmed);
		}

		default void onButtonClick(boolean confirmed) {
			onResult(confirmed);
		}
	}

	private final Context context;
	private AlertDialog dialog;

	public CommDialog(Context context) {
		this.context = context;
	}

	/** Cancel and confirm buttons with a title. */
	public void show(String cancelText, String okText, String title, String message, ConfirmListener listener) {
		open(title, message, okText, or(cancelText, R.string.cancle), listener);
	}

	/** Cancel and confirm buttons. */
	public void show(String title, String okText, String message, ConfirmListener listener) {
		open(title, message, okText, context.getString(R.string.cancle), listener);
	}

	/** Cancel and confirm buttons, shown on the given screen. */
	public void show(String cancelText, String okText, String message, Context screen, ConfirmListener listener) {
		open("", message, okText, or(cancelText, R.string.cancle), listener);
	}

	public void showDialog(String cancelText, String okText, String title, String message, ConfirmListener listener) {
		show(cancelText, okText, title, message, listener);
	}

	public void showDialog(String title, String okText, String message, ConfirmListener listener) {
		show(title, okText, message, listener);
	}

	public void showConfirm(String cancelText, String okText, String title, String message, ConfirmListener listener) {
		show(cancelText, okText, title, message, listener);
	}

	public void showConfirm(String title, String okText, String message, ConfirmListener listener) {
		show(title, okText, message, listener);
	}

	public void showConfirmDialog(String cancelText, String okText, String title, String message, ConfirmListener listener) {
		show(cancelText, okText, title, message, listener);
	}

	public void showConfirmDialog(String title, String okText, String message, ConfirmListener listener) {
		show(title, okText, message, listener);
	}

	/** Cancel and the given confirm button, with a title. */
	public void showConfirmDialog(String okText, String title, String message, Context screen, ConfirmListener listener) {
		open(title, message, okText, context.getString(R.string.cancle), listener);
	}

	/** One button. */
	public void showSingleButtonDialog(String title, String okText, String message, ConfirmListener listener) {
		open(title, message, okText, null, listener);
	}

	public void showNotice(String title, String okText, String message, ConfirmListener listener) {
		showSingleButtonDialog(title, okText, message, listener);
	}

	public void showTipDialog(String title, String okText, String message, ConfirmListener listener) {
		showSingleButtonDialog(title, okText, message, listener);
	}

	/** One button: a message the user must confirm. */
	public void showMessage(String title, String okText, String message, ConfirmListener listener) {
		showSingleButtonDialog(title, okText, message, listener);
	}

	/** One button: a message the user must confirm. */
	public void showForcedDialog(String title, String okText, String message, ConfirmListener listener) {
		showSingleButtonDialog(title, okText, message, listener);
	}

	private String or(String text, int defaultText) {
		return TextUtils.isEmpty(text) ? context.getString(defaultText) : text;
	}

	private void open(String title, String message, String okText, String cancelText, final ConfirmListener listener) {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
				.setTitle(or(title, R.string.trip)).setMessage(message)
				.setPositiveButton(or(okText, R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onButtonClick(true);
						}
					}
				});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.onButtonClick(false);
					}
				}
			});
		}
		dialog = builder.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void dismissDialog() {
		dismiss();
	}

	public void closeDialog() {
		dismiss();
	}

	public void hideDialog() {
		dismiss();
	}
}

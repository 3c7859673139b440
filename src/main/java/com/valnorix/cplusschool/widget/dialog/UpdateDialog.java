/*
 * Builder collects the dialog's fields, starting from empty strings and no url, and show() builds
 * the AlertDialog and displays it at once. After it is shown, the positive button's click handler
 * is replaced so a tap no longer closes the dialog automatically. A forced update therefore stays
 * open after opening the link and cannot be cancelled with back or an outside tap.
 */
package com.valnorix.cplusschool.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * The dialog that offers a newer version: version name, size and notes; "升级" opens the download
 * url, "以后再说" only when the update is not forced.
 */
public class UpdateDialog {

	public static class Builder {
		private final Context context;
		private CharSequence versionName = "";
		private String size = "";
		private String content = "";
		private String url;
		private boolean force;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setVersionName(CharSequence versionName) {
			this.versionName = versionName;
			return this;
		}

		public Builder setApkSize(String size) {
			this.size = size;
			return this;
		}

		public Builder setFileSize(String size) {
			return setApkSize(size);
		}

		public Builder setForceUpdate(boolean force) {
			this.force = force;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setUpdateLog(String content) {
			return setContent(content);
		}

		public Builder setDownloadUrl(String url) {
			this.url = url;
			return this;
		}

		public AlertDialog show() {
			// The size line appears only when the size is non-empty, and a null content adds
			// nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("发现新版本 " + versionName)
					.setMessage((TextUtils.isEmpty(size) ? "" : size + "\n") + (content == null ? "" : content))
					.setCancelable(!force)
					.setPositiveButton("升级", null);
			if (!force) {
				builder.setNegativeButton("以后再说", null);
			}
			final AlertDialog dialog = builder.show();
			// getButton returns the button only once the dialog is shown, which is why this
			// follows builder.show().
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no url, the tap opens nothing and only closes a dialog that is not
					// forced.
					if (!TextUtils.isEmpty(url)) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					if (!force) {
						dialog.dismiss();
					}
				}
			});
			return dialog;
		}
	}
}

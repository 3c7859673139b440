package com.valnorix.cplusschool.View.X5Webview.callback;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Asked to let the user pick a file for a page's upload field (the pre-Lollipop form).
 */
public interface OpenFileChooserCallback {
	void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
}

package com.valnorix.cplusschool.Utils;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;

/**
 * The app's chrome client: hands a page's upload field to the file chooser of the web view's screen.
 */
public class BaseChromeClient extends WebChromeClient {
	private X5WebView webView;

	public void attach(X5WebView webView) {
		this.webView = webView;
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		if (webView != null && webView.getOpenFileChooserCallBack() != null) {
			webView.getOpenFileChooserCallBack().openFileChooser(uploadMsg, acceptType);
		} else {
			uploadMsg.onReceiveValue(null);
		}
	}
}

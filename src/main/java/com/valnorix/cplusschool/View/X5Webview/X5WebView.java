/*
 * Applies its settings once in each constructor, and keeps a file-chooser callback that screens
 * set and read back through the getter. When the chrome client being set is a BaseChromeClient,
 * this view is attached to it before it is installed.
 */
package com.valnorix.cplusschool.View.X5Webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.valnorix.cplusschool.Utils.BaseChromeClient;
import com.valnorix.cplusschool.View.X5Webview.callback.OpenFileChooserCallback;

/**
 * The app's web view: scripts, storage and zoom on, cookies kept, and upload fields handed to the
 * screen's file chooser.
 */
public class X5WebView extends WebView {
	private OpenFileChooserCallback fileChooserCallback;

	public X5WebView(Context context) {
		super(context);
		setup();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// A wide viewport with overview mode lays each page out at its own width, then zooms out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		// Pinch zoom works, and setDisplayZoomControls(false) keeps the on-screen zoom buttons
		// hidden.
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// The accept flag is set on the cookie manager, not on this view's settings.
		setSetCookie(true);
	}

	/** Whether the page's cookies are kept. */
	public void setSetCookie(boolean accept) {
		CookieManager.getInstance().setAcceptCookie(accept);
	}

	public void setOpenFileChooserCallBack(OpenFileChooserCallback callback) {
		fileChooserCallback = callback;
	}

	public OpenFileChooserCallback getOpenFileChooserCallBack() {
		return fileChooserCallback;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Other chrome clients are installed without being attached.
		if (client instanceof BaseChromeClient) {
			((BaseChromeClient) client).attach(this);
		}
		super.setWebChromeClient(client);
	}
}

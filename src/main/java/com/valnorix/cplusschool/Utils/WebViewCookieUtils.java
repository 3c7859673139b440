/*
 * Stores one cookie string for the URL in the web view library's cookie manager, with cookies
 * accepted, then asks the sync manager to persist it.
 */
package com.valnorix.cplusschool.Utils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

/**
 * Gives a web view's pages the login cookie.
 */
public class WebViewCookieUtils {
	public static void syncCookie(WebView webView, String url, String cookie) {
		// Creates the sync manager from the view's context so that the getInstance call on the
		// last line has one to return.
		CookieSyncManager.createInstance(webView.getContext());
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}
}

// Stand-in for the AndBase HTTP library under its readable name: the same client as com.ab.http.e.
package com.ab.http;

import android.content.Context;

public class HttpClient2 {
	private final e client;

	private HttpClient2(Context context) {
		client = e.a(context);
	}

	public static HttpClient2 getInstance(Context context) {
		return new HttpClient2(context);
	}

	public void post(String url, f params, d listener) {
		client.a(url, params, listener);
	}

	public void post(String url, boolean flag, f params, d listener) {
		client.a(url, flag, params, listener);
	}

	public void get(String url, d listener) {
		client.b(url, listener);
	}
}

// Stand-in for the AB framework's second HTTP client: form posts through the same client as com.ab.http.e.
package com.ab.http;

import android.content.Context;

public class HttpClient2 {
	private final Context context;

	private HttpClient2(Context context) {
		this.context = context;
	}

	public static HttpClient2 getInstance(Context context) {
		return new HttpClient2(context);
	}

	public void post(String url, f params, d listener) {
		e.a(context).a(url, params, listener);
	}
}

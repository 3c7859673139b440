// Stand-in for the AndBase HTTP library under its readable name: request parameters (com.ab.http.f).
package com.ab.http;

public class RequestParams extends f {
	public void put(String key, String value) {
		a(key, value);
	}
}

// Stand-in for the AndBase HTTP library under its readable name: a text reply listener (com.ab.http.g).
package com.ab.http;

public abstract class ResponseListener extends g {
	public abstract void onSuccess(int statusCode, String content);

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	@Override
	public void a(int statusCode, String content) {
		onSuccess(statusCode, content);
	}

	@Override
	public void b() {
		onStart();
	}

	@Override
	public void c() {
		onFinish();
	}

	@Override
	public void a(int statusCode, String content, Throwable error) {
		onFailure(statusCode, content, error);
	}
}

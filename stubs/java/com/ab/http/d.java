// Stand-in for the AndBase HTTP library: the base response listener (start, finish, failure).
package com.ab.http;

public abstract class d {
	/** Called on the main thread before the request is sent. */
	public void b() {
	}

	/** Called on the main thread after success or failure. */
	public void c() {
	}

	/** Called on the main thread while the reply arrives: bytes so far and the whole length (-1 when unknown). */
	public void a(long bytesWritten, long totalSize) {
	}

	/** Called on the main thread when the request failed (no connection or an HTTP error status). */
	public void a(int statusCode, String content, Throwable error) {
	}
}

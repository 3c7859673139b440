// Stand-in for the AndBase HTTP library under its readable name: request parameters (com.ab.http.f).
package com.ab.http;

public class RequestParams extends f {
	public void put(String key, String value) {
		a(key, value);
	}

	/** A file part from bytes: kept in a temporary file of that name, sent as a file. */
	public void put(String key, String fileName, byte[] data) {
		java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), fileName);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			out.write(data);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		a(key, file);
	}
}

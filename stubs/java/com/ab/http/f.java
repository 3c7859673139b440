// Stand-in for the AndBase HTTP library: request parameters (text values and files).
package com.ab.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();
	private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

	public void a(String key, String value) {
		if (key != null && value != null) {
			values.put(key, value);
		}
	}

	public void a(String key, int value) {
		a(key, String.valueOf(value));
	}

	public void a(String key, File file) {
		if (key != null && file != null) {
			files.put(key, file);
		}
	}

	/** The text values. */
	public Map<String, String> h() {
		return values;
	}

	/** The files, sent as multipart parts. */
	public Map<String, File> i() {
		return files;
	}

	/** The text values, URL-encoded as a form body. */
	public String b() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return b();
	}
}

/*
 * Sends form-encoded requests through HttpURLConnection and returns the reply as a JSONObject.
 * Both get and post encode their parameters with form and hand them to request. request puts them
 * in the URL for get or in the body for post, reads the whole reply as UTF-8, and turns any
 * failure into null.
 */
package com.valnorix.cplusschool.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for the campus network portal: get answers {"result": body}; post answers the body's
 * JSON object (or {"result": body} when the body is not one); null when the address can't be reached.
 */
public class HttpUtil {

	public static JSONObject get(String url) {
		return get(url, null);
	}

	public static JSONObject get(String url, Map<String, String> params) {
		String query = form(params);
		String body = request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
		return body == null ? null : wrap(body);
	}

	public static JSONObject post(String url, Map<String, String> params) {
		String body = request(url, form(params));
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException notJson) {
			return wrap(body);
		}
	}

	/**
	 * Values are turned into text with String.valueOf and sent as an ordinary form, not as a JSON
	 * body.
	 */
	public static JSONObject postForJson(String url, Map<String, Object> params) {
		Map<String, String> form = new java.util.LinkedHashMap<>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			form.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return post(url, form);
	}

	private static JSONObject wrap(String body) {
		JSONObject result = new JSONObject();
		try {
			result.put("result", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String form(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Keys and values are URL-encoded as UTF-8, and a null value is sent as an
					// empty string, giving e.g. "a=1&b=".
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	private static String request(String url, String postBody) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			// A null body means a GET; any non-null body, even an empty one from post with no
			// parameters, makes a POST.
			if (postBody != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(postBody.getBytes("UTF-8"));
				}
			}
			// getInputStream throws for HTTP error statuses, so those replies also end up as null
			// rather than as a body.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

// Stand-in for the school's servers: one request as the app sends it (form or multipart POST, or GET).
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	public final String method;
	public final String path;
	public final String host;
	public final String cookie;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	/** The name each uploaded file part gives (filename=). */
	public final Map<String, String> fileNames = new LinkedHashMap<>();
	public final String body;

	Request(String method, String path, String query, String host, String cookie, String contentType, byte[] raw) {
		this.method = method;
		this.path = path;
		this.host = host;
		this.cookie = cookie == null ? "" : cookie;
		parseForm(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), raw);
			body = "";
		} else {
			body = new String(raw, StandardCharsets.UTF_8);
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body);
			}
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.put(key, value);
		}
	}

	private void parseMultipart(String boundary, byte[] raw) {
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			if (attribute(headers, "filename") != null) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				fileNames.put(name, new String(attribute(headers, "filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	/** A parameter as sent; empty when absent. */
	public String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	/** The signed-in user: the ROLE_ID at the head of reqToken (up to its first '_'). */
	public String tokenUser() {
		String token = get("reqToken");
		int end = token.indexOf('_');
		return end < 0 ? token : token.substring(0, end);
	}

	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** A parameter that the app encodes (EncodeUtils: Base64 of UTF-8), decoded. */
	public String decoded(String key) {
		return decode(get(key));
	}

	static String decode(String value) {
		try {
			return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	static String encode(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	/** The command: the last path segment where the app puts it in the URL, else the decoded rid. */
	public String command() {
		String segment = path.substring(path.lastIndexOf('/') + 1);
		if (segment.isEmpty() || segment.equals("index.php")) {
			return decoded("rid").trim();
		}
		return segment;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

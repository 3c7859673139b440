// Stand-in for the AndBase multipart entity: a multipart/form-data request body for Apache HttpClient.
package com.ab.http.entity;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class f extends AbstractHttpEntity {
	private final String boundary = "----ab" + UUID.randomUUID().toString().replace("-", "");
	private final List<a_2> parts = new ArrayList<>();

	public f() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void a(a_2 part) {
		parts.add(part);
	}

	private byte[] bytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (a_2 part : parts) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name
					+ "\"; filename=\"" + part.body.file.getName() + "\"\r\nContent-Type: " + part.body.mimeType
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(part.body.file.toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	@Override
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(bytes());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(bytes());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}

// Stand-in for the AndBase multipart entity: a file body with its content type.
package com.ab.http.entity.a.a;

import java.io.File;

public class e {
	public final File file;
	public final String mimeType;

	public e(File file, String mimeType) {
		this.file = file;
		this.mimeType = mimeType;
	}
}

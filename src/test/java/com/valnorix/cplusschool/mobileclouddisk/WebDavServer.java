package com.valnorix.cplusschool.mobileclouddisk;

import com.valnorix.cplusschool.common.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import schoolserver.SchoolServer;

/**
 * The cloud disk's real WebDAV server for its tests: Debian's apache2 with mod_dav
 * (stubs/webdav/httpd.conf) on the port of webdavUrl, its files under /tmp/cplusschool-webdav/data.
 * Started once (stopped with the JVM); each test starts from an emptied folder.
 */
final class WebDavServer {
	static final File RUN = new File("/tmp/cplusschool-webdav");
	static final File DATA = new File(RUN, "data");
	private static Process apache;

	private WebDavServer() {
	}

	static synchronized void ensureRunning() throws Exception {
		int port = URI.create(AppConfig.webdavUrl).getPort();
		if (listening(port)) {
			return;
		}
		DATA.mkdirs();
		// started as root, apache serves as www-data: the run and data folders are open to it
		RUN.setWritable(true, false);
		DATA.setWritable(true, false);
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(AppConfig.webdavPassword.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(RUN, "htpasswd").toPath(),
				(AppConfig.webdavUser + ":{SHA}" + Base64.getEncoder().encodeToString(sha1) + "\n").getBytes(StandardCharsets.UTF_8));
		File config = new File(SchoolServer.stubsDir(), "webdav/httpd.conf");
		File search = new File(RUN, "search.cgi");
		Files.copy(new File(config.getParentFile(), "search.cgi").toPath(), search.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		search.setExecutable(true, false);
		search.setReadable(true, false);
		apache = new ProcessBuilder("apache2", "-f", config.getAbsolutePath(), "-DFOREGROUND",
				"-C", "Define RUN " + RUN.getAbsolutePath(), "-C", "Define PORT " + port)
				.redirectErrorStream(true).redirectOutput(new File(RUN, "stdout.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(apache::destroy));
		long end = System.currentTimeMillis() + 20000;
		while (!listening(port)) {
			if (System.currentTimeMillis() > end || !apache.isAlive()) {
				throw new IOException("apache2 did not start; see " + RUN);
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Empties the disk's folder. */
	static void clear() {
		File[] files = DATA.listFiles();
		for (File file : files == null ? new File[0] : files) {
			delete(file);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}

	/** A file on the disk (its folders made as needed), writable by the server. */
	static File put(String path, String content) throws IOException {
		File file = new File(DATA, path);
		for (File dir = file.getParentFile(); !dir.equals(DATA); dir = dir.getParentFile()) {
			dir.mkdirs();
			dir.setWritable(true, false);
		}
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		file.setWritable(true, false);
		return file;
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, path).toPath()), StandardCharsets.UTF_8);
	}
}

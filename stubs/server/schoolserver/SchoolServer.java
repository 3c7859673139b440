// Stand-in for the school's servers (app server, SSO, OA, repair, portal): one HTTP server on this
// machine that answers the commands the app sends, in the shape the app reads, computed from the
// store and the request. Runs inside the tests, or on its own: java schoolserver.SchoolServer [port].
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SchoolServer {
	private final HttpServer http;
	public final Store store;
	private final Map<String, Command> commands = new TreeMap<>();
	private final List<Request> received = new ArrayList<>();

	public SchoolServer(int port, File dataDir) throws IOException, JSONException {
		store = new Store(dataDir);
		for (String module : MODULES) {
			register(module);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** The classes that add each module's commands (a static register(SchoolServer) each). */
	private static final String[] MODULES = {"CoreCommands", "LoginCommands", "OaCommands", "OnlineTestCommands",
			"ImCommands", "RepairCommands", "CloudDiskCommands", "SignCommands", "StepCommands", "NewStudentCommands",
			"StudentAffairsCommands", "LeaveSchoolCommands", "WidgetCommands", "NoticeCommands", "BusCommands",
			"PhotoCommands", "VoteCommands", "CommonScreenCommands", "AddressBookCommands", "StartCommands",
			"MainScreenCommands"};

	private void register(String module) {
		try {
			Class.forName(SchoolServer.class.getPackage().getName() + "." + module)
					.getDeclaredMethod("register", SchoolServer.class).invoke(null, this);
		} catch (ClassNotFoundException notYet) {
			// that module's commands are not written yet
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(module, e);
		}
	}

	public void add(String name, Command command) {
		commands.put(name, command);
	}

	/** The names of every command served. */
	public List<String> commandNames() {
		return new ArrayList<>(commands.keySet());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The requests received so far, oldest first. */
	public synchronized List<Request> received() {
		return new ArrayList<>(received);
	}

	/** Forgets the requests received so far (a test's own requests are then the only ones). */
	public synchronized void forgetReceived() {
		received.clear();
	}

	/** The last request of the command, or null. */
	public synchronized Request last(String command) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).command().equals(command)) {
				return received.get(i);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		Request request = null;
		try {
			byte[] raw = Request.readAll(exchange.getRequestBody());
			request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Host"),
					exchange.getRequestHeaders().getFirst("Cookie"),
					exchange.getRequestHeaders().getFirst("Content-Type"), raw);
			File file = staticFile(request.path);
			// an uploaded file: /uploads/[thumb/]NAME by its name, others (/files/repair/[thumb/]N.jpg) by their path
			String path = request.path.replace("/thumb/", "/");
			byte[] uploaded = store.uploads.get(path.startsWith("/uploads/") ? path.substring(9) : path);
			if (uploaded != null) {
				out = uploaded;
				type = "application/octet-stream";
			} else if (file != null) {
				try (InputStream in = new FileInputStream(file)) {
					out = Request.readAll(in);
				}
				type = file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			} else {
				// a command two servers share by name is added as "<first path segment>/<name>" by each
				String[] segments = request.path.split("/");
				Command command = commands.getOrDefault((segments.length > 1 ? segments[1] : "") + "/" + request.command(),
						commands.get(request.command()));
				JSONObject answer = command == null
						? error("unknown_command", "未知的命令: " + request.command())
						: command.answer(request, store);
				out = answer.has(RAW) ? java.util.Base64.getDecoder().decode(answer.getString(RAW))
						: answer.toString().getBytes(StandardCharsets.UTF_8);
				type = answer.has(RAW) ? (answer.has(PAGE) ? "text/html; charset=utf-8" : "application/octet-stream") : type;
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		// recorded once answered: a test that sees the request sees the store as the command left it
		if (request != null) {
			synchronized (this) {
				received.add(request);
				if (received.size() > 500) {
					received.remove(0);
				}
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** A file under data/files served as it is (downloads, pages). */
	private File staticFile(String path) {
		if (!path.startsWith("/files/") || path.contains("..")) {
			return null;
		}
		File file = new File(dataDir(), path.substring(1));
		return file.isFile() ? file : null;
	}

	// --- answers in the app's shape ---

	public static JSONObject ok(Object data) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("code", "0");
		answer.put("msg", "成功");
		answer.put("data", data == null ? "" : data);
		return answer;
	}

	private static final String RAW = "\u0000raw";

	/** An answer that is a file: these bytes as they are, not JSON. */
	public static JSONObject raw(byte[] bytes) throws JSONException {
		return new JSONObject().put(RAW, java.util.Base64.getEncoder().encodeToString(bytes));
	}

	private static final String PAGE = "\u0000page";

	/** An answer that is a web page: the body's HTML in a plain page. */
	public static JSONObject page(String body) throws JSONException {
		String html = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
		return raw(html.getBytes(StandardCharsets.UTF_8)).put(PAGE, true);
	}

	public static JSONObject error(String code, String msg) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("code", code);
			answer.put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}

	// --- settings and start ---

	/** stubs/ of the project: -Dstubs.dir, else ./stubs. */
	public static File stubsDir() {
		return new File(System.getProperty("stubs.dir", "stubs")).getAbsoluteFile();
	}

	public static File dataDir() {
		return new File(stubsDir(), "server/data");
	}

	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(stubsDir(), "settings.properties"))) {
			settings.load(in);
		}
		return settings;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(settings().getProperty("server.port"));
		SchoolServer server = new SchoolServer(port, dataDir());
		server.start();
		System.out.println("school servers' stand-in on 127.0.0.1:" + server.port() + ", commands: "
				+ new JSONArray(server.commandNames()));
	}
}

// Stand-in for the campus network: the internet page that the app probes (a captive portal's redirect
// until this machine is signed in), the portal's sign-in API (eportal/inferface/authAPI/...) and its
// older pages (eportal/index.jsp, eportal/InterFace.do).
// Both the app and this server run on this machine, so the client's address is the server's host.
package schoolserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class StartCommands {
	private StartCommands() {
	}

	static void register(SchoolServer server) {
		// the internet page when the client is signed in, else the portal's redirect script alone
		server.add("netcheck/", (request, store) -> {
			String client = client(request);
			String page = online(store, client) != null
					? "<html><head><title>百度一下，你就知道</title></head><body></body></html>"
					: "<script>top.self.location.href='http://" + request.host
							+ "/eportal/index.jsp?wlanuserip=" + client + "&nasip=" + client + "'</script>";
			return SchoolServer.raw(page.getBytes(StandardCharsets.UTF_8));
		});
		// the portal's older pages: the sign-in form, then InterFace.do: sign-in (a page that names the
		// session's userIndex), and sign-out, whose page sends the browser on to the one that ends the session
		server.add("eportal/index.jsp", (request, store) -> SchoolServer.raw(
				"<html><body><form id='loginForm' action='InterFace.do?method=login'><div></div></form></body></html>".getBytes(StandardCharsets.UTF_8)));
		server.add("eportal/InterFace.do", (request, store) -> {
			String page;
			if ("login".equals(request.get("method"))) {
				JSONObject user = LoginCommands.user(store, request.get("username"));
				if (user == null || !user.optString("password").equals(request.get("password"))) {
					page = "<html><body id='main'><div id='errorInfo_center' val='用户名或密码错误'></div></body></html>";
				} else {
					String client = request.get("wlanuserip");
					store.delete("start_portal_sessions", "userip", client);
					JSONObject session = new JSONObject().put("userIndex", "U" + System.nanoTime()).put("userip", client)
							.put("userId", request.get("username")).put("service", "").put("keepalive", 0);
					store.insert("start_portal_sessions", session);
					page = "<html><script>d.contentDive.userIndex='" + session.getString("userIndex") + "';</script></html>";
				}
			} else if ("logout".equals(request.get("method"))) {
				page = "<html><head><script type=\"text/javascript\">top.self.location.replace(\"InterFace.do?method=logoutResult&userIndex="
						+ request.get("userIndex") + "\");</script></head></html>";
			} else if ("logoutResult".equals(request.get("method"))) {
				store.delete("start_portal_sessions", "userIndex", request.get("userIndex"));
				page = "<html><body>已下线</body></html>";
			} else {
				return SchoolServer.error("1", "未知的方法");
			}
			return SchoolServer.raw(page.getBytes(StandardCharsets.UTF_8));
		});
		// the services the portal offers
		server.add("eportal/pageInfo", (request, store) -> new JSONObject().put("service", store.record("start_portal")));
		// campus account and password; the chosen service must be one of the portal's
		server.add("eportal/login", (request, store) -> {
			JSONObject user = LoginCommands.user(store, request.get("userId"));
			if (user == null || !user.optString("password").equals(request.get("password"))) {
				return new JSONObject().put("result", "fail").put("message", "用户名或密码错误");
			}
			JSONObject services = store.record("start_portal");
			if (!request.get("service").equals(services.getJSONObject("local").optString("serviceName"))
					&& !request.get("service").equals(services.getJSONObject("internet").optString("serviceName"))) {
				return new JSONObject().put("result", "fail").put("message", "服务不存在");
			}
			String client = query(request.get("queryString"), "wlanuserip");
			store.delete("start_portal_sessions", "userip", client);
			JSONObject session = new JSONObject().put("userIndex", "U" + System.nanoTime()).put("userip", client)
					.put("userId", request.get("userId")).put("service", request.get("service")).put("keepalive", 0);
			store.insert("start_portal_sessions", session);
			return new JSONObject().put("result", "success").put("userIndex", session.getString("userIndex"))
					.put("keepaliveInterval", services.optInt("keepaliveInterval"));
		});
		server.add("eportal/keepalive", (request, store) -> {
			JSONObject session = store.first("start_portal_sessions", "userIndex", request.get("userIndex"));
			if (session == null) {
				return new JSONObject().put("result", "fail").put("message", "用户已下线");
			}
			session.put("keepalive", session.optInt("keepalive") + 1);
			return new JSONObject().put("result", "success");
		});
		server.add("eportal/logout", (request, store) -> {
			if (store.delete("start_portal_sessions", "userIndex", request.get("userIndex")) == 0) {
				return new JSONObject().put("result", "fail").put("message", "用户已下线");
			}
			return new JSONObject().put("result", "success");
		});
	}

	/** This machine's address as the client of the portal. */
	private static String client(Request request) {
		String host = request.host == null ? "127.0.0.1" : request.host;
		return host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
	}

	private static JSONObject online(Store store, String client) {
		return store.first("start_portal_sessions", "userip", client);
	}

	private static String query(String query, String key) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return "";
	}
}

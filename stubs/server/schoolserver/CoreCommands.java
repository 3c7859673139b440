// Stand-in for the school's servers: the commands of the app's start (white list, school, update).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreCommands {
	private CoreCommands() {
	}

	static void register(final SchoolServer server) {
		// the commands answered in plain text: all of them, as the app compares them (encoded)
		server.add("getEncryptWhiteList", (request, store) -> {
			JSONArray names = new JSONArray();
			for (String name : server.commandNames()) {
				names.put(Request.encode(name));
			}
			return SchoolServer.ok(names);
		});
		// the school this server serves; its address is the one the app reached
		server.add("getSchoolInfo", (request, store) -> {
			JSONObject school = new JSONObject(store.record("school").toString());
			school.put("serverIpAddress", request.host);
			JSONObject data = new JSONObject();
			data.put("schoolInfo", new JSONArray().put(school));
			JSONObject answer = SchoolServer.ok(data);
			answer.put("campus", new JSONArray().put(store.record("school").optString("schoolName")));
			answer.put("logos", new JSONObject().put(school.getString("schoolCode"),
					"http://" + request.host + "/files/logo.png"));
			return answer;
		});
		server.add("getAppUpdateInfo", (request, store) -> {
			JSONObject update = new JSONObject(store.record("appUpdate").toString());
			update.put("url", "http://" + request.host + update.getString("url"));
			return SchoolServer.ok(update);
		});
	}
}

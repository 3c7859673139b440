// Stand-in for the school's servers: what the main screen sends after the profile (push id, device,
// poverty-grant review role, new students' info check, payment reminder) and the SSO's web-login code check.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class MainScreenCommands {
	private MainScreenCommands() {
	}

	/** The request's userid, else the user of the session its cookie carries. */
	private static String user(Request request, Store store) {
		String userid = request.get("userid");
		return userid.isEmpty() ? String.valueOf(LoginCommands.sessionUser(store, request.cookie)) : userid;
	}

	static void register(final SchoolServer server) {
		// the push registration id of the user's phone (state 1 registers it, 0 removes it)
		server.add("addJpushinfoByState", (request, store) -> {
			store.delete("main_push_ids", "information", request.get("information"));
			if (request.getInt("state", 0) == 1) {
				store.insert("main_push_ids", new JSONObject().put("userid", user(request, store))
						.put("information", request.get("information")));
			}
			return SchoolServer.ok("");
		});
		// the phone the app runs on, kept per device id
		server.add("saveDeviceInfo", (request, store) -> {
			store.delete("main_devices", "deviceId", request.get("deviceId"));
			store.insert("main_devices", new JSONObject().put("deviceId", request.get("deviceId"))
					.put("deviceInfo", request.get("deviceInfo")).put("deviceTeleNum", request.get("deviceTeleNum"))
					.put("userid", user(request, store)));
			return SchoolServer.ok("");
		});
		// the user's role in the poverty-grant reviews (yr_type 0 applicant, 1 class, 2 college, 3 centre;
		// yr_sfzz 1 heads the group)
		server.add("getRoleInfoByBh", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("main_review_roles", "yhbh", request.get("role_roleID")))));
		// a new student's info is complete once the profile's fields are filled; count: the tags chosen
		server.add("checkIsCompletion", (request, store) -> {
			JSONObject student = store.first("newstu_students", "yhbh", request.get("userid"));
			if (student == null) {
				return SchoolServer.error("1", "无该学生信息");
			}
			int complete = 1;
			for (String key : new String[]{"addr", "xxdz", "sg", "tz", "xieh"}) {
				complete = student.optString(key).isEmpty() ? 0 : complete;
			}
			return SchoolServer.ok(new JSONObject().put("sfbq", complete)
					.put("count", store.where("main_student_tags", "yhbh", request.get("userid")).size()));
		});
		// the school's reminder settings and the user's unpaid items (the small-payment projects)
		server.add("getAllPayInfo", (request, store) -> {
			JSONObject setting = store.record("main_pay_popups");
			StringBuilder unpaid = new StringBuilder();
			List<JSONObject> items = store.where("vote_pay_items", "yhbh", request.get("userid"));
			for (JSONObject item : items) {
				if (item.optInt("pi_state") == 1 && item.optInt("poi_state") == 0) {
					unpaid.append(unpaid.length() == 0 ? "" : "、").append(item.optString("pi_name"));
				}
			}
			return SchoolServer.ok(new JSONObject().put("pay_popups", setting.optInt("pay_popups"))
					.put("trip_popups", unpaid.length() == 0 ? 0 : setting.optInt("trip_popups"))
					.put("time_limit", setting.optInt("time_limit")).put("time_group", setting.optJSONArray("time_group"))
					.put("currenttime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("trip", new JSONObject().put("trip1", setting.optString("trip1"))
							.put("trip2", unpaid.length() == 0 ? "" : setting.optString("trip2") + unpaid)));
		});
		// a web page's sign-in code: known and not yet confirmed
		server.add("checkAPPServlet", (request, store) -> {
			String uuid = request.get("uuid");
			if (store.first("main_qr_codes", "uuid", uuid) == null || store.first("login_qr_confirmed", "uuid", uuid) != null) {
				return SchoolServer.error("1", "二维码已失效");
			}
			return SchoolServer.ok("").put("code", "0x000000");
		});
	}
}

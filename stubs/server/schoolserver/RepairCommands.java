// Stand-in for the school's servers: the repair server (repairApiUrl + method, photos to repairFileUrl),
// its tickets, types, buildings, time slots and managers in the store (data/repair_*.json).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RepairCommands {
	private RepairCommands() {
	}

	static void register(final SchoolServer server) {
		// the statuses to filter by; the manage entry shows (type >= 0) for a repair manager
		server.add("getCondition", (request, store) -> {
			JSONObject condition = new JSONObject();
			condition.put("type", manager(store, request) == null ? -1 : 1);
			condition.put("data", store.table("repair_states"));
			return ok(new JSONArray().put(condition));
		});
		server.add("getDaiChuLiCount", (request, store) -> ok(tickets(store, "1", "0").size()));
		server.add("getMyRepairAll", (request, store) -> {
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject ticket : tickets(store, request.get("status"), "0")) {
				if (ticket.getString("reporter").equals(request.get("login_yhbh"))) {
					mine.add(row(store, ticket));
				}
			}
			return ok(page(request, mine));
		});
		// a reporter withdraws a request of his that nobody handles yet
		server.add("delRepairInfoById", (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("ri_id"));
			if (ticket == null || !ticket.getString("reporter").equals(request.get("login_yhbh"))
					|| ticket.getInt("ri_status") != 1) {
				return error("该报修单不能撤销");
			}
			store.delete("repair_tickets", "ri_id", request.get("ri_id"));
			return ok("撤销成功");
		});
		server.add("login", (request, store) -> {
			JSONObject manager = manager(store, request);
			// the password that the app keeps from its login, encrypted once more, must be the account's
			JSONObject account = store.first("login_users", "ROLE_ID", request.get("login_yhbh"));
			if (manager == null || account == null
					|| !account.optString("password").equals(appDecrypt(appDecrypt(request.get("password"))))) {
				return error("您没有维修管理权限");
			}
			JSONObject user = new JSONObject(manager.toString());
			user.put("qx", new JSONObject().put("flag", manager.getString("flag")).put("btn", manager.getString("btn")));
			return ok(user);
		});
		server.add("getArea", (request, store) -> ok(store.table("repair_types")));
		server.add("getAddrArea", (request, store) -> ok(store.table("repair_buildings")));
		server.add("getTimeAll", (request, store) -> ok(store.record("repair_times")));
		server.add("saveRepairInfo", (request, store) -> {
			JSONObject type = type(store, request.get("ra_id"));
			if (type == null || request.get("ri_content").isEmpty()) {
				return error("请选择报修类型");
			}
			JSONObject ticket = new JSONObject();
			JSONObject counter = store.record("repair_next");
			counter.put("ri_id", counter.optInt("ri_id", 2000) + 1);
			ticket.put("ri_id", String.valueOf(counter.getInt("ri_id")));
			JSONObject reporter = person(store, request.get("login_yhbh"));
			ticket.put("reporter", request.get("login_yhbh"));
			ticket.put("xm", reporter.optString("xm"));
			ticket.put("sj", request.get("ri_contactinfo"));
			ticket.put("ra_id", Integer.parseInt(request.get("ra_id")));
			ticket.put("shd_id", request.get("shd_id"));
			ticket.put("ri_status", 1);
			ticket.put("state", 0);
			ticket.put("wxybh", "");
			for (String key : new String[] {"ri_title", "ri_content", "ri_addr", "ri_isremind", "ri_longitude", "ri_latitude",
					"yytime", "infobz"}) {
				ticket.put(key, request.get(key));
			}
			ticket.put("ri_createtime", System.currentTimeMillis());
			ticket.put("rii_url", request.get("images"));
			ticket.put("urls", request.get("images"));
			ticket.put("bz", "");
			ticket.put("answer", new JSONArray());
			ticket.put("evaluate", new JSONArray());
			ticket.put("timeline", new JSONArray().put(step(reporter.optString("xm") + " 提交报修", "0秒", "0")));
			store.insert("repair_tickets", ticket);
			return ok("提交成功");
		});
		// a photo of a repair request, kept by the stand-in and served at /files/repair/[thumb/]N.jpg
		server.add("file", (request, store) -> {
			byte[] file = request.files.get("file");
			if (file == null || file.length == 0) {
				return error("没有文件");
			}
			int number = store.table("repair_files").length() + 1;
			store.uploads.put("/files/repair/" + number + ".jpg", file);
			store.insert("repair_files", new JSONObject().put("name", number + ".jpg").put("size", file.length)
					.put("yhbh", request.get("login_yhbh")));
			return ok(new JSONObject().put("url", "http://" + request.host + "/files/repair/thumb/" + number + ".jpg"));
		});
		// the manager's range tree: the type tree, with a third level
		server.add("getAreaAllByYhbh", (request, store) -> {
			JSONArray ranges = new JSONArray(store.table("repair_types").toString());
			for (int i = 0; i < ranges.length(); i++) {
				JSONArray children = ranges.getJSONObject(i).getJSONArray("children");
				for (int j = 0; j < children.length(); j++) {
					children.getJSONObject(j).put("children", new JSONArray());
				}
			}
			return ok(ranges);
		});
		server.add("getInfoToAdminList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject ticket : tickets(store, request.get("status"), request.get("raid"))) {
				rows.add(row(store, ticket));
			}
			return ok(page(request, rows));
		});
		// whom a ticket may be handed to: the repairers ("wxy") or the types
		server.add("getWxyOrArea", (request, store) -> {
			if (!"wxy".equals(request.get("flagsign"))) {
				return ok(store.table("repair_types"));
			}
			JSONArray people = new JSONArray();
			JSONArray managers = store.table("repair_managers");
			for (int i = 0; i < managers.length(); i++) {
				JSONObject manager = managers.getJSONObject(i);
				people.put(new JSONObject().put("ra_id", manager.getString("yhbh")).put("ra_name", manager.getString("xm")));
			}
			return ok(new JSONArray().put(new JSONObject().put("ra_id", "0").put("ra_name", "维修人员").put("children", people)));
		});
		Command dispatch = (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("ri_id"));
			if (ticket == null || type(store, request.get("ra_id")) == null) {
				return error("操作失败");
			}
			String to = request.get("curr_yhbh");
			ticket.put("ra_id", Integer.parseInt(request.get("ra_id")));
			ticket.put("ri_status", 2);
			if (!to.isEmpty()) {
				ticket.put("wxybh", to);
			}
			JSONObject by = person(store, request.get("login_yhbh"));
			JSONObject worker = person(store, to.isEmpty() ? request.get("login_yhbh") : to);
			JSONObject step = step(ticket, by.optString("xm") + (to.isEmpty() ? " 接单" : " 派给 " + worker.optString("xm")), "1");
			step.getJSONArray("xn_users").put(new JSONObject().put("xm", worker.optString("xm")).put("sj", worker.optString("sj")));
			ticket.getJSONArray("timeline").put(step);
			return ok("操作成功");
		};
		server.add("editBackUpNode", dispatch);
		server.add("editAreaByInfoId", dispatch);
		server.add("saveHfInfo", (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("ri_id"));
			if (ticket == null || request.get("rai_answer").isEmpty()) {
				return error("回复失败");
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			String name = person(store, request.get("login_yhbh")).optString("xm");
			ticket.getJSONArray("answer").put(new JSONObject().put("xm", name).put("answertime", now)
					.put("rai_answer", request.get("rai_answer")).put("urls", new JSONArray()));
			ticket.getJSONArray("timeline").put(step(ticket, name + " 回复: " + request.get("rai_answer"), "1"));
			return ok("回复成功");
		});
		// the reporter's evaluation of his finished request, once: a score of 1 to 5 and a comment
		server.add("saveInfoPj", (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("ri_id"));
			int score = request.getInt("re_score", 0);
			if (ticket == null || !ticket.getString("reporter").equals(request.get("login_yhbh"))
					|| ticket.getInt("ri_status") != 3 || ticket.getInt("state") != 0 || score < 1 || score > 5) {
				return error("评价失败");
			}
			ticket.getJSONArray("evaluate").put(new JSONObject().put("xm", ticket.getString("xm"))
					.put("pltime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("re_score", score).put("re_content", request.get("re_content")));
			ticket.put("state", 1);
			return ok("评价成功");
		});
		server.add("getRepairInfoById", (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("ri_id"));
			if (ticket == null) {
				return error("报修单不存在");
			}
			JSONObject detail = new JSONObject(ticket.toString());
			detail.put("ri_createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ticket.getLong("ri_createtime"))));
			JSONArray images = new JSONArray();
			for (String url : ticket.optString("rii_url").split(",")) {
				if (!url.isEmpty()) {
					images.put(new JSONObject().put("rii_url", url));
				}
			}
			detail.put("images", images);
			return ok(detail);
		});
		server.add("getTimLine", (request, store) -> {
			JSONObject ticket = store.first("repair_tickets", "ri_id", request.get("in_ri_id"));
			return ticket == null ? error("报修单不存在") : ok(ticket.getJSONArray("timeline"));
		});
	}

	// --- the repair server's answers: {status, content} ---

	static JSONObject ok(Object content) throws JSONException {
		return new JSONObject().put("status", "OK").put("content", content);
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "ERROR").put("content", message);
	}

	/** The tickets of a status ("0" or empty: all) within a range ("0" or empty: all), newest first. */
	private static List<JSONObject> tickets(Store store, String status, String range) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray all = store.table("repair_tickets");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject ticket = all.getJSONObject(i);
			String type = String.valueOf(ticket.get("ra_id"));
			boolean inStatus = status.isEmpty() || "0".equals(status) || status.equals(String.valueOf(ticket.get("ri_status")));
			boolean inRange = range.isEmpty() || "0".equals(range) || range.equals(type) || range.equals(parent(store, type));
			if (inStatus && inRange) {
				rows.add(ticket);
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("ri_createtime"), a.optLong("ri_createtime")));
		return rows;
	}

	/** A ticket as the lists show it: its type's name and the latest reply. */
	private static JSONObject row(Store store, JSONObject ticket) throws JSONException {
		JSONObject row = new JSONObject(ticket.toString());
		row.remove("answer");
		row.remove("evaluate");
		row.remove("timeline");
		JSONObject type = type(store, String.valueOf(ticket.get("ra_id")));
		row.put("ra_name", type == null ? "" : type.getString("ra_name"));
		JSONArray answers = ticket.getJSONArray("answer");
		if (answers.length() > 0) {
			JSONObject last = answers.getJSONObject(answers.length() - 1);
			row.put("rai_answer", last.getString("rai_answer"));
			row.put("newhftime", last.getString("answertime"));
		}
		return row;
	}

	/** One page: begin_num counts pages from 0, num rows a page; with the base of relative image paths. */
	private static JSONObject page(Request request, List<JSONObject> rows) throws JSONException {
		int size = request.getInt("num", 10);
		return new JSONObject().put("url", "http://" + request.host + "/files/repair/")
				.put("data", Store.page(rows, request.getInt("begin_num", 0) + 1, size));
	}

	/** A detailed type (second level) by id, or null. */
	private static JSONObject type(Store store, String id) throws JSONException {
		JSONArray types = store.table("repair_types");
		for (int i = 0; i < types.length(); i++) {
			JSONArray children = types.getJSONObject(i).getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				if (children.getJSONObject(j).getString("ra_id").equals(id)) {
					return children.getJSONObject(j);
				}
			}
		}
		return null;
	}

	private static String parent(Store store, String id) throws JSONException {
		JSONArray types = store.table("repair_types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getJSONArray("children").toString().contains("\"ra_id\":\"" + id + "\"")) {
				return types.getJSONObject(i).getString("ra_id");
			}
		}
		return "";
	}

	/** Undoes the app's CryptoUtils.encrypt (Base64 of IV + AES/CBC/PKCS5 with the app's key); null if it can't. */
	private static String appDecrypt(String text) {
		try {
			byte[] bytes = java.util.Base64.getDecoder().decode(String.valueOf(text));
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
					"cplusschool.pwd!".getBytes(StandardCharsets.UTF_8), "AES"), new javax.crypto.spec.IvParameterSpec(bytes, 0, 16));
			return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
		} catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static JSONObject manager(Store store, Request request) {
		return store.first("repair_managers", "yhbh", request.get("login_yhbh"));
	}

	/** A manager, else a user (name and phone of the user's record), else the reporter of a ticket, by user number. */
	private static JSONObject person(Store store, String yhbh) throws JSONException {
		JSONObject manager = store.first("repair_managers", "yhbh", yhbh);
		if (manager != null) {
			return manager;
		}
		JSONObject user = store.first("login_users", "ROLE_ID", yhbh);
		if (user != null) {
			return new JSONObject().put("xm", user.optString("ROLE_USERNAME")).put("sj", user.optString("SJH"));
		}
		JSONObject ticket = store.first("repair_tickets", "reporter", yhbh);
		return ticket != null ? ticket : new JSONObject();
	}

	private static JSONObject step(String content, String hour, String state) throws JSONException {
		return new JSONObject().put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("hour", hour).put("content", content).put("state", state)
				.put("xn_users", new JSONArray()).put("xw_users", new JSONArray());
	}

	/** A step of the ticket now, taking the time since its step before (or since it was made), as "1小时30分". */
	private static JSONObject step(JSONObject ticket, String content, String state) throws JSONException {
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JSONArray timeline = ticket.getJSONArray("timeline");
		String now = minute.format(new Date());
		String before = timeline.length() == 0 ? minute.format(new Date(ticket.getLong("ri_createtime")))
				: timeline.getJSONObject(timeline.length() - 1).getString("create_time");
		long minutes;
		try {
			minutes = (minute.parse(now).getTime() - minute.parse(before).getTime()) / 60000;
		} catch (java.text.ParseException e) {
			throw new JSONException(e.toString());
		}
		return step(content, minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分" : minutes + "分", state).put("create_time", now);
	}
}

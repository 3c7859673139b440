// Stand-in for the school's OA server (AppConfig.oaApiUrl + method): home tiles and sections, forms,
// flow details and history, daily schedule, issues and uploads; replies {status, content}.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class OaCommands {
	private OaCommands() {
	}

	static JSONObject reply(Object content) throws JSONException {
		return new JSONObject().put("status", "OK").put("content", content);
	}

	static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(rows);
	}

	/** Rows of page begin_num (from 0), num rows a page. */
	static JSONArray page(List<JSONObject> rows, Request request) {
		return Store.page(rows, request.getInt("begin_num", 0) + 1, request.getInt("num", 10));
	}

	static List<JSONObject> rows(Store store, String table) {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.optJSONObject(i));
		}
		return rows;
	}

	static void register(SchoolServer server) {
		registerFlows(server);
		// home: the user's tiles, with the count of forms waiting for their approval as the badge
		server.add("getIndexQx", (request, store) -> {
			JSONArray tiles = new JSONArray();
			for (JSONObject tile : rows(store, "oa_tiles")) {
				JSONObject t = new JSONObject(tile.toString());
				if (t.optInt("fucID") == 2) {
					t.put("badgeValue", waiting(store, request.get("in_yhbh")).size());
				}
				tiles.put(t);
			}
			return reply(tiles);
		});
		// the sections of the flows the user may start: a flow that names departments (dwdm) is for their staff
		server.add("getUserQx", (request, store) -> {
			JSONObject user = store.first("oa_users", "yhbh", request.get("zgh"));
			String unit = user == null ? "" : user.optString("ssyjdwm");
			JSONArray sections = new JSONArray();
			for (JSONObject section : rows(store, "oa_sections")) {
				JSONArray all = section.optJSONArray("data");
				JSONArray flows = new JSONArray();
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONArray units = all.getJSONObject(i).optJSONArray("dwdm");
					if (units == null || units.toString().contains("\"" + unit + "\"")) {
						flows.put(all.getJSONObject(i));
					}
				}
				if (flows.length() > 0) {
					sections.put(new JSONObject(section.toString()).put("data", flows));
				}
			}
			return reply(sections);
		});
		// forms: 1 started by the user, 2 waiting for the user's approval, 3 all forms (the user manages)
		server.add("getMyFormList", (request, store) -> {
			String user = request.get("in_yhbh");
			String flow = request.get("in_fi_id");
			List<JSONObject> forms = new ArrayList<>();
			int state = request.getInt("in_state", 1);
			for (JSONObject form : state == 2 ? approvals(store, user, request.getInt("in_sp_state", 0)) : rows(store, "oa_forms")) {
				if ((state != 1 || user.equals(form.optString("yhbh")))
						&& (flow.isEmpty() || "0".equals(flow) || flow.equals(form.optString("fi_id")))) {
					forms.add(form);
				}
			}
			return reply(page(forms, request));
		});
		server.add("getMyFlowName", (request, store) -> reply(store.table("oa_flows")));
		server.add("deleteFlowNoState", (request, store) -> {
			int removed = store.delete("oa_forms", "oi_id", request.get("in_oi_id"));
			return reply(removed > 0 ? "0" : "1");
		});
		server.add("getFlowHistoryByOid", (request, store) ->
				reply(array(store.where("oa_history", "oi_id", request.get("in_oi_id")))));
		// a file's address on this server in full (the seeded ones name only the path)
		server.add("getfjByOid", (request, store) -> {
			JSONArray files = new JSONArray();
			for (JSONObject file : store.where("oa_files", "oi_id", request.get("in_oi_id"))) {
				String url = file.optString("na_url");
				files.put(new JSONObject(file.toString()).put("na_url", url.startsWith("/") ? "http://" + request.host + url : url));
			}
			return reply(files);
		});
		// daily schedule: sfckzj 1 = the user's own entries, 0 = everyone's public entries
		server.add("getAgenda", (request, store) -> {
			String user = request.get("login_yhbh");
			boolean mine = request.getInt("sfckzj", 1) == 1;
			String from = request.get("ksdate");
			String to = request.get("jsdate");
			List<JSONObject> entries = new ArrayList<>();
			for (JSONObject entry : rows(store, "oa_agenda")) {
				String date = entry.optString("rc_date");
				boolean inRange = (from.isEmpty() || date.compareTo(from) >= 0)
						&& (to.isEmpty() || date.substring(0, Math.min(10, date.length())).compareTo(to) <= 0);
				if (inRange && (mine ? user.equals(entry.optString("yhbh")) : entry.optInt("sfgk") == 1)) {
					entries.add(entry);
				}
			}
			return reply(page(entries, request));
		});
		server.add("getPersonalAgendaById", (request, store) ->
				reply(store.first("oa_agenda", "rc_id", request.get("in_rc_id"))));
		server.add("delPersonalAgendaById", (request, store) ->
				reply(store.delete("oa_agenda", "rc_id", request.get("in_rc_id")) > 0 ? "0" : "1"));
		server.add("editPersonalAgendaById", (request, store) -> {
			String id = request.get("in_rc_id");
			JSONObject entry = id.isEmpty() || "0".equals(id) ? null : store.first("oa_agenda", "rc_id", id);
			if (entry == null) {
				int next = 100;
				for (JSONObject row : rows(store, "oa_agenda")) {
					next = Math.max(next, row.optInt("rc_id") + 1);
				}
				entry = new JSONObject().put("rc_id", next)
						.put("yhbh", request.get("login_yhbh")).put("xm", name(store, request.get("login_yhbh")));
				store.insert("oa_agenda", entry);
			}
			entry.put("rc_content", request.get("in_rc_content")).put("rc_date", request.get("in_rc_date"))
					.put("rc_state", request.getInt("in_rc_state", 1)).put("zx_state", request.getInt("in_zx_state", 1))
					.put("sffb", request.getInt("in_sffb", 0)).put("sfgk", request.getInt("in_sffb", 0))
					.put("wc_state", request.getInt("in_wc_state", 0));
			return reply("0");
		});
		// issues and their entries; an entry read by the user is marked read for them
		server.add("getIssueBaseListByPage", (request, store) -> reply(page(rows(store, "oa_issues"), request)));
		server.add("getIssueInfoListByPage", (request, store) -> {
			List<JSONObject> entries = new ArrayList<>();
			for (JSONObject entry : store.where("oa_issue_entries", "idi_id", request.get("in_hyxx"))) {
				JSONObject e = new JSONObject(entry.toString());
				e.put("count", store.where("oa_reads", "key", e.optString("oi_id") + "/" + request.get("in_yhbh"))
						.isEmpty() ? 0 : 1).put("fj_count", store.where("oa_files", "oi_id", e.optString("oi_id")).size());
				entries.add(e);
			}
			return reply(page(entries, request));
		});
		server.add("saveDispatchRead", (request, store) -> {
			String key = request.get("in_oi_id") + "/" + request.get("in_yhbh");
			if (store.where("oa_reads", "key", key).isEmpty()) {
				store.insert("oa_reads", new JSONObject().put("key", key));
			}
			return reply("0");
		});
	}

	/** The approval flows: flow details, buttons, next nodes, approving, sending back and new applications. */
	static void registerFlows(SchoolServer server) {
		server.add("getFlowFormInfoByFidAndOid", (request, store) -> {
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			if (form == null) {
				return reply(new JSONArray());
			}
			int state = form.optInt("oi_state") == FINISHED || form.optInt("oi_state") == REFUSED ? 1 : 0;
			JSONObject detail = new JSONObject().put("state", state).put("issendsms", 1).put("tsmess", form.optString("tsmess"))
					.put("fjcount", store.where("oa_files", "oi_id", form.optString("oi_id")).size())
					.put("data", fields(store, form));
			// the additional-info rows entered with the application: "field^^value=-=…" rows joined by "@@"
			JSONObject definition = store.first("oa_flow_forms", "fi_id", form.optString("fi_id"));
			JSONObject fjb = definition == null ? null : definition.optJSONObject("fjbdatanew");
			if (fjb != null && !form.optString("fjbstr").isEmpty()) {
				JSONArray rows = new JSONArray();
				for (String row : form.optString("fjbstr").split("@@")) {
					for (java.util.Map.Entry<String, String> pair : pairs(row).entrySet()) {
						rows.put(new JSONObject().put("colume_name", pair.getKey()).put("o_value", pair.getValue()).put("sfkj", 1)
								.put("colume_description", label(fjb.optJSONArray("fjb_obj"), "colume_name", "colume_description", pair.getKey())));
					}
				}
				detail.put("fjbdatanew", new JSONObject().put("title", fjb.optString("title")).put("fjb_obj", rows));
			}
			return reply(detail);
		});
		// the actions of the current approver: 1 agree, 2 disagree, 3 attachments, 4 send back
		server.add("getBtnByOidAndUserAndScode", (request, store) -> {
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			boolean mine = form != null && waiting(store, request.get("in_yhbh")).contains(form);
			return reply(mine ? new JSONArray("[\"1\",\"2\",\"3\",\"4\"]") : new JSONArray());
		});
		// sfjs: the next node (-1 at the last node; 0 with sfspr 1 when its approver is to be chosen)
		server.add("getFlowNodeByOid", (request, store) -> {
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			if (form == null) {
				return reply(JSONObject.NULL);
			}
			JSONObject next = nextNode(store, form);
			boolean choose = next != null && next.optString("spyhbh").isEmpty();
			return reply(new JSONObject().put("sfyb", store.where("oa_history", "oi_id", form.optString("oi_id")).isEmpty() ? 0 : 1)
					.put("sfspr", choose ? 1 : 0).put("sfjs", next == null ? -1 : choose ? 0 : next.optInt("ni_id")));
		});
		server.add("getExMessage", (request, store) -> reply(store.table("oa_quick_replies")));
		// "0" when the form's times (its fields ending in kssj / jssj) overlap no other live form (not returned
		// or refused) of the same applicant and flow (by its name, in_title), else "1"
		server.add("findTimeIfOk", (request, store) -> {
			JSONObject own = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			String user = own == null ? request.get("login_yhbh") : own.optString("yhbh");
			java.util.Map<String, String> times = pairs(request.get("strs"));
			String begin = time(times, "kssj");
			String end = time(times, "jssj");
			for (JSONObject form : rows(store, "oa_forms")) {
				java.util.Map<String, String> other = values(form);
				if (form != own && user.equals(form.optString("yhbh")) && request.get("in_title").equals(form.optString("fi_name"))
						&& form.optInt("oi_state") != REFUSED && form.optInt("oi_state") != RETURNED && !begin.isEmpty() && !end.isEmpty()
						&& !time(other, "kssj").isEmpty() && time(other, "kssj").compareTo(end) < 0 && begin.compareTo(time(other, "jssj")) < 0) {
					return reply("1");
				}
			}
			return reply("0");
		});
		server.add("getAllFlowNodeByOid", (request, store) -> {
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			return reply(array(form == null ? new ArrayList<>() : nodes(store, form.optString("fi_id"))));
		});
		server.add("getFlowNextNode", (request, store) -> {
			List<JSONObject> nodes = nodes(store, request.get("in_fi_id"));
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			// a new application leaves the first node (the applicant's) for the second
			JSONObject next = form == null ? (nodes.size() < 2 ? null : nodes.get(1)) : nextNode(store, form);
			JSONArray out = new JSONArray();
			// state 1: the node's approvers are chosen (or its default ones, sfmrtj 1); state 0 ends the flow
			out.put(next == null ? new JSONObject().put("ni_id", 0).put("ni_name", "结束").put("state", 0)
					: new JSONObject(next.toString()).put("state", 1).put("sfmrtj", next.optString("spyhbh").isEmpty() ? 0 : 1));
			return reply(out);
		});
		server.add("getNextSprListMrtj", (request, store) -> {
			JSONObject node = store.first("oa_nodes", "ni_id", request.get("in_node_id"));
			return reply(node == null ? "" : node.optString("spyhbh"));
		});
		// approve (in_ho_state 1 agree, 2 disagree) or start a new application (no in_oi_id)
		server.add("saveFlowForm", (request, store) -> {
			String user = request.get("in_my_yhbh").isEmpty() ? request.get("login_yhbh") : request.get("in_my_yhbh");
			String oiId = request.get("in_oi_id");
			JSONObject form = oiId.isEmpty() ? null : store.first("oa_forms", "oi_id", oiId);
			if (form == null) {
				// the app re-submits a form returned to the applicant as a new application of its flow (no
				// oi_id): it is that form (the last one returned, of the same leave if a cancellation) that goes out again
				for (JSONObject returned : store.where("oa_forms", "yhbh", user)) {
					if (returned.optString("fi_id").equals(request.get("in_fi_id")) && returned.optInt("oi_state") == RETURNED
							&& returned.optString("qj_oi_id").equals(request.get("other"))
							&& (form == null || returned.optLong("returned_at") > form.optLong("returned_at"))) {
						form = returned;
					}
				}
				if (form != null) {
					form.remove("fields");
				}
				if (form == null) {
					JSONObject flow = store.first("oa_flows", "fi_id", request.get("in_fi_id"));
					form = new JSONObject().put("oi_id", String.valueOf(System.currentTimeMillis())).put("fi_id", request.getInt("in_fi_id", 0))
							.put("fi_name", flow == null ? "" : flow.optString("fi_name")).put("yhbh", user).put("xm", name(store, user))
							.put("create_time", System.currentTimeMillis() / 1000).put("sp_state", 0);
					store.insert("oa_forms", form);
				}
				form.put("new_time", System.currentTimeMillis() / 1000).put("strs", request.get("strs"))
						.put("qj_oi_id", request.get("other")).put("fjbstr", request.get("fjbstr"));
				moveTo(store, form, request.get("in_node_id"), request.get("in_yhbh"), SUBMITTED);
				// a leave cancellation (other: the leave's form) puts the leave under cancellation
				for (JSONObject leave : request.get("other").isEmpty() ? new ArrayList<JSONObject>() : store.where("oa_leaves", "qj_oi_id", request.get("other"))) {
					leave.put("t_state", 2).put("xj_oi_id", form.optString("oi_id"));
				}
			} else {
				if (!waiting(store, user).contains(form)) {
					return reply("2");
				}
				history(store, form, user, request.get("in_ho_de"));
				applyStrs(form, request.get("strs"));
				if (request.getInt("in_ho_state", 1) == 2) {
					form.put("oi_state", REFUSED).put("spyhbh", "");
				} else if (request.getInt("in_node_id", 0) <= 0) {
					form.put("oi_state", FINISHED).put("spyhbh", "");
				} else {
					moveTo(store, form, request.get("in_node_id"), request.get("in_yhbh"), UNDER_WAY);
				}
				// the leave of a cancellation that ends is cancelled (1), or again not cancelled if refused
				for (JSONObject leave : store.where("oa_leaves", "xj_oi_id", form.optString("oi_id"))) {
					int state = form.optInt("oi_state");
					leave.put("t_state", state == FINISHED ? 1 : state == REFUSED ? 0 : 2).put("xj_oi_id", state == REFUSED ? "" : form.optString("oi_id"));
				}
				// a leave (a form with a leave start, cancelling none) that finishes is the applicant's, not yet cancelled
				java.util.Map<String, String> values = values(form);
				if (form.optInt("oi_state") == FINISHED && values.containsKey("qjkssj") && form.optString("qj_oi_id").isEmpty()) {
					store.insert("oa_leaves", new JSONObject().put("fid", form.optInt("fi_id")).put("fi_name", form.optString("fi_name"))
							.put("biaoti", form.optString("fi_name")).put("zgh", form.optString("yhbh"))
							.put("t_date", Double.parseDouble(values.getOrDefault("qjts", "0"))).put("qj_b_time", values.get("qjkssj"))
							.put("qj_e_time", values.getOrDefault("qjjssj", "")).put("t_state", 0).put("qjsy", values.getOrDefault("qjsy", ""))
							.put("qj_oi_id", form.optString("oi_id")).put("xj_oi_id", ""));
				}
			}
			files(store, form.optString("oi_id"), request.get("fj"), user);
			return reply("0");
		});
		// send back to an earlier node (or the applicant withdraws): its approver, at the first node the
		// applicant, has it again
		server.add("oa/editBackUpNode", (request, store) -> {
			JSONObject form = store.first("oa_forms", "oi_id", request.get("in_oi_id"));
			String user = request.get("in_my_yhbh");
			boolean applicant = form != null && user.equals(form.optString("yhbh"));
			if (form == null || !(applicant || waiting(store, user).contains(form))) {
				return reply("2");
			}
			history(store, form, user, request.get("in_ho_de"));
			JSONObject node = store.first("oa_nodes", "ni_id", request.get("in_node_id"));
			if (node == null || node.optString("spyhbh").isEmpty() && "1".equals(node.optString("ni_xh"))) {
				form.put("oi_state", RETURNED).put("spyhbh", form.optString("yhbh")).put("returned_at", System.currentTimeMillis());
			} else {
				moveTo(store, form, node.optString("ni_id"), "", UNDER_WAY);
			}
			return reply("0");
		});
		// timestate: 0 every leave, 1 begun within the last 3 months, 2 begun before that, 3 not begun yet
		server.add("getLeaveInfo", (request, store) -> {
			java.time.LocalDate now = java.time.LocalDate.now();
			String today = now.toString();
			String threeMonthsAgo = now.minusMonths(3).toString();
			int timeState = request.getInt("timestate", 0);
			List<JSONObject> leaves = new ArrayList<>();
			for (JSONObject leave : store.where("oa_leaves", "zgh", request.get("login_yhbh"))) {
				String begin = leave.optString("qj_b_time");
				String day = begin.length() > 10 ? begin.substring(0, 10) : begin;
				int range = day.compareTo(today) > 0 ? 3 : day.compareTo(threeMonthsAgo) >= 0 ? 1 : 2;
				if (leave.optInt("t_state") == request.getInt("t_state", 0) && (timeState == 0 || timeState == range)) {
					leaves.add(leave);
				}
			}
			return reply(page(leaves, request));
		});
		server.add("getIfExitEmail", (request, store) -> {
			// true when the address is a mailbox the school has enabled (one of its users')
			boolean enabled = store.first("oa_users", "email", request.get("in_yxzh")) != null;
			return reply(new JSONObject().put("flag", enabled).put("message", enabled ? "" : "该邮箱未在学校启用"));
		});
		server.add("getDepartmentInfoByScode", (request, store) -> reply(store.table("oa_departments")));
		server.add("getUserInfoByDepart", (request, store) -> {
			JSONArray users = new JSONArray();
			for (JSONObject user : store.where("oa_users", "ssyjdwm", request.get("in_ssyjdwm"))) {
				users.put(new JSONObject().put("zgh", user.optString("yhbh")).put("xm", user.optString("xm")));
			}
			return reply(users);
		});
		server.add("getGroup", (request, store) -> reply(store.table("oa_groups")));
		// the departments a node's approvers come from, and their people
		server.add("getUserTypeByNode", (request, store) -> {
			JSONArray types = new JSONArray();
			for (JSONObject department : rows(store, "oa_departments")) {
				types.put(new JSONObject().put("yhbh", department.optString("dwdm")).put("out_name", department.optString("dwbzmc"))
						.put("state", 1).put("sds_code", request.get("scode")));
			}
			return reply(types);
		});
		server.add("getUserByUserType", (request, store) -> {
			JSONArray users = new JSONArray();
			for (JSONObject user : store.where("oa_users", "ssyjdwm", request.get("in_yhbh"))) {
				users.put(new JSONObject().put("zgh", user.optString("yhbh")).put("xm", user.optString("xm"))
						.put("ssyjdwm", user.optString("ssyjdwm")).put("bm", user.optString("ssyjdwm")));
			}
			return reply(users);
		});
		server.add("getUserInfoZwByZgh", (request, store) -> {
			JSONObject user = store.first("oa_users", "yhbh", request.get("zgh"));
			return reply(user == null ? JSONObject.NULL : new JSONObject().put("zgh", user.optString("yhbh"))
					.put("xm", user.optString("xm")).put("bmdm", user.optString("ssyjdwm")).put("zwmc", user.optString("zwmc")));
		});
		// an attachment uploaded to oaFileUrl, kept by the stand-in and served from /uploads/; the answer
		// gives its name and address
		server.add("fileUpload", (request, store) -> {
			byte[] file = request.files.get("file");
			if (file == null || file.length == 0) {
				return new JSONObject().put("status", "ERROR").put("content", "没有文件");
			}
			int number = store.table("oa_uploads").length() + 1;
			String name = request.fileNames.get("file");
			String url = "http://" + request.host + "/uploads/oa_upload_" + number;
			store.uploads.put("oa_upload_" + number, file);
			store.insert("oa_uploads", new JSONObject().put("name", name).put("url", url).put("size", file.length)
					.put("zgh", request.get("in_zgh")));
			return reply(new JSONObject().put("name", name).put("url", url).put("zhuanurl", url));
		});
		// the rooms holding in_ar_num people that no booking takes between the begin and end times
		server.add("getWeekInfo", (request, store) -> {
			JSONArray rooms = new JSONArray();
			String begin = request.get("in_begin_time");
			String end = request.get("in_end_time");
			for (JSONObject room : rows(store, "oa_rooms")) {
				boolean free = room.optInt("ar_state") == 1 && room.optInt("ar_num") >= request.getInt("in_ar_num", 0);
				for (JSONObject booking : store.where("oa_room_bookings", "ar_id", room.optString("ar_id"))) {
					free &= booking.optString("end").compareTo(begin) <= 0 || booking.optString("begin").compareTo(end) >= 0;
				}
				if (free) {
					rooms.put(room);
				}
			}
			return reply(rooms);
		});
		server.add("getWeekTitleList", (request, store) -> reply(store.table("oa_weeks")));
		// a week's published schedule entries: per day a title row, then per person the morning
		// (rc_state 1) and afternoon (rc_state 2) entries
		server.add("getWeekContentList", (request, store) -> {
			JSONObject week = store.first("oa_weeks", "id", request.get("in_id"));
			java.util.TreeMap<String, java.util.TreeMap<String, JSONObject>> days = new java.util.TreeMap<>();
			for (JSONObject entry : rows(store, "oa_agenda")) {
				String date = entry.optString("rc_date");
				date = date.substring(0, Math.min(10, date.length()));
				if (week == null || entry.optInt("sffb") != 1 || date.compareTo(week.optString("ksdate")) < 0
						|| date.compareTo(week.optString("jsdate")) > 0) {
					continue;
				}
				JSONObject person = days.computeIfAbsent(date, d -> new java.util.TreeMap<>()).get(entry.optString("xm"));
				if (person == null) {
					person = new JSONObject().put("rc_date", date).put("xm", entry.optString("xm")).put("isTitle", false)
							.put("sw_date", new JSONArray()).put("xw_date", new JSONArray());
					days.get(date).put(entry.optString("xm"), person);
				}
				person.getJSONArray(entry.optInt("rc_state") == 2 ? "xw_date" : "sw_date").put(new JSONObject()
						.put("rc_content", entry.optString("rc_content")).put("zx_state", entry.optInt("zx_state")));
			}
			JSONArray data = new JSONArray();
			for (java.util.Map.Entry<String, java.util.TreeMap<String, JSONObject>> day : days.entrySet()) {
				data.put(new JSONObject().put("rc_date", day.getKey()).put("isTitle", true));
				for (JSONObject person : day.getValue().values()) {
					data.put(person);
				}
			}
			return reply(new JSONObject().put("data", data));
		});
		// the application form of a flow: its fields (common_obj), first node, rules and additional rows
		server.add("sendWorkFlow", (request, store) -> {
			JSONObject definition = store.first("oa_flow_forms", "fi_id", request.get("in_fi_id"));
			return reply(definition == null ? new JSONObject().put("flag", new JSONObject().put("state", 0).put("msg", "该流程暂未开放"))
					: definition);
		});
	}

	static List<JSONObject> nodes(Store store, String flowId) {
		return store.where("oa_nodes", "fi_id", flowId);
	}

	static JSONObject nextNode(Store store, JSONObject form) {
		List<JSONObject> nodes = nodes(store, form.optString("fi_id"));
		for (int i = 0; i < nodes.size() - 1; i++) {
			if (nodes.get(i).optString("ni_id").equals(form.optString("node_id"))) {
				return nodes.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * A form's oi_state as the app reads it: 0 returned to the applicant (to re-submit), 1 submitted and not
	 * yet approved (the applicant may withdraw or delete it), 2 finished, 3 under way, 4 refused.
	 */
	static final int RETURNED = 0, SUBMITTED = 1, FINISHED = 2, UNDER_WAY = 3, REFUSED = 4;

	/** The form is at the node now, in this state, waiting for the node's approver or else the chosen ones. */
	static void moveTo(Store store, JSONObject form, String nodeId, String chosen, int state) throws JSONException {
		JSONObject node = store.first("oa_nodes", "ni_id", nodeId);
		String approver = node == null || node.optString("spyhbh").isEmpty() ? chosen.split(",")[0] : node.optString("spyhbh");
		form.put("node_id", node == null ? 0 : node.optInt("ni_id")).put("ni_name", node == null ? "" : node.optString("ni_name"))
				.put("spyhbh", approver).put("spxm", name(store, approver)).put("oi_state", state);
	}

	/** A step of the form's history; its time in milliseconds, as the history screen reads it. */
	static void history(Store store, JSONObject form, String user, String opinion) throws JSONException {
		store.insert("oa_history", new JSONObject().put("oi_id", form.optString("oi_id")).put("xm", name(store, user))
				.put("yhbh", user).put("ho_de", opinion).put("create_time", System.currentTimeMillis()));
	}

	/** Attachments "name,url,converted=-=…" kept for the form. */
	static void files(Store store, String oiId, String fj, String user) throws JSONException {
		for (String file : fj.split("=-=")) {
			String[] parts = file.split(",");
			if (parts.length >= 2) {
				store.insert("oa_files", new JSONObject().put("oi_id", oiId).put("na_id", System.nanoTime())
						.put("na_name", parts[0]).put("na_url", parts[1]).put("scyh", name(store, user))
						.put("create_time", System.currentTimeMillis() / 1000));
			}
		}
	}

	/** The pairs of "field^^value=-=…", in order. */
	static java.util.Map<String, String> pairs(String strs) {
		java.util.Map<String, String> pairs = new java.util.LinkedHashMap<>();
		for (String pair : strs.split("=-=")) {
			String[] kv = pair.split("\\^\\^", 2);
			if (kv.length == 2) {
				pairs.put(kv[0], kv[1]);
			}
		}
		return pairs;
	}

	/** A form's values by field: of its seeded fields, or of its strs. */
	static java.util.Map<String, String> values(JSONObject form) {
		if (!form.has("fields")) {
			return pairs(form.optString("strs"));
		}
		java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
		JSONArray fields = form.optJSONArray("fields");
		for (int i = 0; i < fields.length(); i++) {
			values.put(fields.optJSONObject(i).optString("colume_name"), fields.optJSONObject(i).optString("o_value"));
		}
		return values;
	}

	/** The value of the first field whose code ends with the suffix, or "". */
	static String time(java.util.Map<String, String> values, String suffix) {
		for (java.util.Map.Entry<String, String> value : values.entrySet()) {
			if (value.getKey().endsWith(suffix)) {
				return value.getValue();
			}
		}
		return "";
	}

	/** The values an approver entered (strs) replace the form's own. */
	static void applyStrs(JSONObject form, String strs) throws JSONException {
		java.util.Map<String, String> entered = pairs(strs);
		JSONArray fields = form.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject field = fields.getJSONObject(i);
			if (entered.containsKey(field.optString("colume_name"))) {
				field.put("o_value", entered.remove(field.optString("colume_name")));
			}
		}
		java.util.Map<String, String> values = pairs(form.optString("strs"));
		values.putAll(entered);
		StringBuilder joined = new StringBuilder();
		for (java.util.Map.Entry<String, String> value : values.entrySet()) {
			joined.append(joined.length() == 0 ? "" : "=-=").append(value.getKey()).append("^^").append(value.getValue());
		}
		form.put("strs", joined.toString());
	}

	/** The text of the row in rows whose key field has this value, else the value itself. */
	static String label(JSONArray rows, String key, String text, String value) {
		JSONObject row = find(rows, key, value);
		return row == null ? value : row.optString(text);
	}

	/** The row in rows whose key field has this value, or null. */
	static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			if (value.equals(rows.optJSONObject(i).optString(key))) {
				return rows.optJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The rows of a form: its seeded fields, or those of its strs "field^^value=-=…", each labelled as its
	 * flow's form names the field, of its type and editable by the approvers (sfbj) as the form defines it; a
	 * room's id (a field's linkfield) goes with the room and is no row.
	 */
	static JSONArray fields(Store store, JSONObject form) throws JSONException {
		if (form.has("fields")) {
			return form.getJSONArray("fields");
		}
		JSONObject definition = store.first("oa_flow_forms", "fi_id", form.optString("fi_id"));
		JSONArray defined = new JSONArray();
		for (int i = 0; definition != null && i < definition.optJSONArray("common_obj").length(); i++) {
			defined.put(definition.optJSONArray("common_obj").get(i));
		}
		JSONArray sections = definition == null ? null : definition.optJSONArray("add_obj");
		for (int i = 0; sections != null && i < sections.length(); i++) {
			for (int j = 0; j < sections.getJSONObject(i).getJSONArray("sectionInfo").length(); j++) {
				defined.put(sections.getJSONObject(i).getJSONArray("sectionInfo").get(j));
			}
		}
		JSONArray rows = new JSONArray();
		for (java.util.Map.Entry<String, String> pair : pairs(form.optString("strs")).entrySet()) {
			if (label(defined, "pushfiled", "indexName", pair.getKey()).equals(pair.getKey())
					&& !label(defined, "linkfield", "indexName", pair.getKey()).equals(pair.getKey())) {
				continue;
			}
			JSONObject field = find(defined, "pushfiled", pair.getKey());
			rows.put(new JSONObject().put("colume_description", label(defined, "pushfiled", "indexName", pair.getKey()))
					.put("colume_name", pair.getKey()).put("o_value", pair.getValue()).put("sfkj", 1)
					.put("colume_type", field == null ? "" : field.optString("indexType")).put("sfbj", field == null ? 0 : field.optInt("sfbj")));
		}
		return rows;
	}

	/** The user's approvals as rows: sp_state 1 waiting for them, 2 approved by them; filter 0 = both. */
	static List<JSONObject> approvals(Store store, String user, int filter) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> waiting = waiting(store, user);
		for (JSONObject form : rows(store, "oa_forms")) {
			boolean approved = false;
			for (JSONObject h : store.where("oa_history", "oi_id", form.optString("oi_id"))) {
				approved |= user.equals(h.optString("yhbh"));
			}
			int spState = waiting.contains(form) ? 1 : approved ? 2 : 0;
			if (spState > 0 && (filter == 0 || filter == spState)) {
				rows.add(new JSONObject(form.toString()).put("sp_state", spState));
			}
		}
		return rows;
	}

	/** The forms whose current approver is the user and that are not finished. */
	static List<JSONObject> waiting(Store store, String user) {
		List<JSONObject> forms = new ArrayList<>();
		for (JSONObject form : rows(store, "oa_forms")) {
			if (user.equals(form.optString("spyhbh")) && form.optInt("oi_state") != FINISHED && form.optInt("oi_state") != REFUSED) {
				forms.add(form);
			}
		}
		return forms;
	}

	static String name(Store store, String user) {
		JSONObject row = store.first("oa_users", "yhbh", user);
		return row == null ? "" : row.optString("xm");
	}
}

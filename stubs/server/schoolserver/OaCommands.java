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
		server.add("getUserQx", (request, store) -> reply(store.table("oa_sections")));
		// forms: 1 started by the user, 2 waiting for the user's approval, 3 all forms (the user manages)
		server.add("getMyFormList", (request, store) -> {
			String user = request.get("in_yhbh");
			String flow = request.get("in_fi_id");
			List<JSONObject> forms = new ArrayList<>();
			int state = request.getInt("in_state", 1);
			for (JSONObject form : state == 2 ? waiting(store, user) : rows(store, "oa_forms")) {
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
		server.add("getfjByOid", (request, store) ->
				reply(array(store.where("oa_files", "oi_id", request.get("in_oi_id")))));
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
				entry = new JSONObject().put("rc_id", store.table("oa_agenda").length() + 100)
						.put("yhbh", request.get("login_yhbh")).put("xm", name(store, request.get("login_yhbh")));
				store.insert("oa_agenda", entry);
			}
			entry.put("rc_content", request.get("in_rc_content")).put("rc_date", request.get("in_rc_date"))
					.put("rc_state", request.getInt("in_rc_state", 1)).put("zx_state", request.getInt("in_zx_state", 1))
					.put("sffb", request.getInt("in_sffb", 0)).put("sfgk", request.getInt("in_sfgk", 0));
			return reply("0");
		});
		// issues and their entries; an entry read by the user is marked read for them
		server.add("getIssueBaseListByPage", (request, store) -> reply(page(rows(store, "oa_issues"), request)));
		server.add("getIssueInfoListByPage", (request, store) -> {
			List<JSONObject> entries = new ArrayList<>();
			for (JSONObject entry : store.where("oa_issue_entries", "idi_id", request.get("in_hyxx"))) {
				JSONObject e = new JSONObject(entry.toString());
				e.put("count", store.where("oa_reads", "key", e.optString("oi_id") + "/" + request.get("in_yhbh"))
						.isEmpty() ? 0 : 1);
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

	/** The forms whose current approver is the user and that are not finished. */
	static List<JSONObject> waiting(Store store, String user) {
		List<JSONObject> forms = new ArrayList<>();
		for (JSONObject form : rows(store, "oa_forms")) {
			if (user.equals(form.optString("spyhbh")) && form.optInt("oi_state") != 1 && form.optInt("oi_state") != 4) {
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

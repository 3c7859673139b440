// Stand-in for the school's servers: student affairs (scholarships, punishments, top and struggling students, poverty-grant reviews, student search, a student's portal pages).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class StudentAffairsCommands {
	private StudentAffairsCommands() {
	}

	static void register(SchoolServer server) {
		registerSearch(server);
		registerPages(server);
		// my scholarship applications, newest first
		server.add("getMyScholarship", (request, store) -> {
			List<JSONObject> mine = store.where("affairs_scholarships", "yhbh", request.tokenUser());
			Collections.reverse(mine);
			return SchoolServer.ok(new JSONArray(mine));
		});
		server.add("getRewardTypes", (request, store) -> SchoolServer.ok(store.table("affairs_scholarshipTypes")));
		server.add("getRewardApprovers", (request, store) -> SchoolServer.ok(store.table("affairs_approvers")));
		// a new application of the user, waiting for its approvers (state 3: not yet approved)
		server.add("scholarshipSubmit", (request, store) -> {
			if (request.get("rs_id").isEmpty() || request.get("sprs").isEmpty()) {
				return SchoolServer.error("1", "请选择奖学金和审批人");
			}
			JSONObject row = new JSONObject();
			row.put("su_id", String.valueOf(store.table("affairs_scholarships").length() + 1));
			row.put("yhbh", request.tokenUser());
			row.put("rs_id", request.get("rs_id"));
			row.put("rs_name", request.get("sqjx"));
			row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			row.put("su_state", 3);
			row.put("sprs", request.get("sprs"));
			store.insert("affairs_scholarships", row);
			return SchoolServer.ok(row.getString("su_id"));
		});
		server.add("getMyPunishment", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("affairs_punishments", "yhbh", request.tokenUser()))));
		// students ranked by the weighted consumption, grade and library scores (xfbl/cjbl/jybl in %)
		server.add("countPoorStudent", (request, store) -> {
			int xf = request.getInt("xfbl", 0), cj = request.getInt("cjbl", 0), jy = request.getInt("jybl", 0);
			List<JSONObject> ranked = new ArrayList<>();
			JSONArray students = store.table("affairs_students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject s = students.getJSONObject(i);
				if (matches(request.get("nj"), s.optString("nj")) && matches(request.get("bjh"), s.optString("bjh"))
						&& matches(request.get("xm"), s.optString("name"))) {
					JSONObject row = new JSONObject();
					for (String key : new String[] {"name", "bjh", "bjm", "sex", "sno"}) {
						row.put(key, s.get(key));
					}
					int score = (s.getInt("xf") * xf + s.getInt("cj") * cj + s.getInt("jy") * jy) / 100;
					row.put("probability", String.valueOf(score));
					row.put("yxgl", String.valueOf(s.getInt("cj")));
					ranked.add(row);
				}
			}
			ranked.sort((a, b) -> Integer.parseInt(b.optString("probability")) - Integer.parseInt(a.optString("probability")));
			int size = request.getInt("num", 20);
			return SchoolServer.ok(Store.page(ranked, (request.getInt("beginnum", 1) - 1) / size + 1, size));
		});
		// the reasons to reject (in_state 1) or pass (2) a poverty-grant application
		server.add("getReviewReason", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("affairs_reviewReasons", "in_state", request.get("in_state")))));
		// poverty grants: the review groups a user leads (empty: none set up yet)
		server.add("getNeedyStudentLists", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("affairs_reviewGroups", "yhbh", request.get("yhbh")))));
		server.add("addGroupInfo", (request, store) -> {
			if (request.get("yhbhs").isEmpty()) {
				return SchoolServer.error("1", "请选择小组成员");
			}
			JSONObject group = new JSONObject().put("yhbh", request.tokenUser());
			for (String key : new String[] {"addType", "yrdm", "yhbhs", "attachUrl"}) {
				group.put(key, request.get(key));
			}
			store.insert("affairs_reviewGroups", group);
			return SchoolServer.ok(store.table("affairs_reviewGroups").length());
		});
		// the students of a class (type 1) or college (type 2) to pick members from; sfsq: has applied
		server.add("getNeedyStudentDetailForClass", (request, store) -> {
			JSONArray rows = new JSONArray();
			String field = "2".equals(request.get("type")) ? "xydm" : "bjh";
			for (JSONObject s : store.where("affairs_students", field, request.get("classID"))) {
				boolean applied = store.first("affairs_applications", "yhbh", s.getString("sno")) != null;
				rows.put(new JSONObject().put("yhbh", s.get("sno")).put("xm", s.get("name")).put("sfsq", applied ? 1 : 0));
			}
			return SchoolServer.ok(rows);
		});
		// the applications of a class (bjdm) or college (xydm), page by page
		server.add("getNeedyStudentInfosByClass", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			JSONArray all = store.table("affairs_applications");
			for (int i = 0; i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				if (matches(request.get("bjdm"), a.optString("bjdm")) && matches(request.get("xydm"), a.optString("xydm"))) {
					rows.add(a);
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
		// the classes of a college, or the colleges when yxdm is empty
		server.add("getCollegeAndClassInfo", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("affairs_units", "xydm", request.get("yxdm")))));
		// a college hands its results to the student office: its applications are closed to it
		server.add("publicPoorStuResult", (request, store) -> {
			List<JSONObject> rows = store.where("affairs_applications", "xydm", request.get("yxdm"));
			for (JSONObject a : rows) {
				a.put("sftytj", 1);
			}
			return SchoolServer.ok(rows.size());
		});
		server.add("getNeedyStudentDetailByApplyID", (request, store) -> {
			JSONObject a = store.first("affairs_applications", "sa_id", request.get("applyID"));
			return a == null ? SchoolServer.error("1", "没有该申请") : SchoolServer.ok(a);
		});
		server.add("getExamPaperIdByRole", (request, store) ->
				SchoolServer.ok(store.record("affairs_examPapers").optString(request.get("roleid"))));
		server.add("getFinancial", (request, store) -> SchoolServer.ok(store.table("affairs_grants")));
		// one reviewer's decision (auditstate 1 pass, 2 reject) at its stage (audittype), with the grant
		server.add("addAudit", (request, store) -> {
			JSONObject a = store.first("affairs_applications", "sa_id", request.get("auditid"));
			if (a == null) {
				return SchoolServer.error("1", "没有该申请");
			}
			a.put("sh_state", request.getInt("auditstate", 0)).put("sh_type", request.getInt("audittype", 0));
			JSONObject grant = store.first("affairs_grants", "ds_id", request.get("grantid"));
			if (grant != null) {
				a.put("ds_id", grant.getString("ds_id")).put("ds_name", grant.getString("ds_name"));
			}
			JSONObject audit = new JSONObject().put("yhbh", request.get("role_roleID"));
			for (String key : new String[] {"auditid", "audittype", "auditstate", "auditcontent", "grantid"}) {
				audit.put(key, request.get(key));
			}
			store.insert("affairs_audits", audit);
			return SchoolServer.ok(store.table("affairs_audits").length());
		});
	}

	static void registerSearch(SchoolServer server) {
		// students whose number or name holds the text, page by page
		server.add("searchStudentInfo", (request, store) -> {
			String text = request.get("search").trim();
			List<JSONObject> rows = new ArrayList<>();
			JSONArray students = store.table("affairs_students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject s = students.getJSONObject(i);
				if (!text.isEmpty() && (s.getString("sno").contains(text) || s.getString("name").contains(text))) {
					rows.add(new JSONObject().put("yhbh", s.get("sno")).put("xm", s.get("name")).put("bjm", s.get("bjm"))
							.put("xbm", String.valueOf(s.get("sex"))).put("sj", s.optString("sj"))
							.put("dwbzmc", unit(store, s.optString("xydm")).optString("mc")));
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
		// one student's card: contacts (call, copy, the class's counsellors) and the functions to open for them
		server.add("queryStudentDetailInfo", (request, store) -> {
			JSONObject s = store.first("affairs_students", "sno", request.get("stu_yhbh"));
			if (s == null) {
				return SchoolServer.error("1", "没有该学生");
			}
			JSONArray contacts = new JSONArray()
					.put(item("phoneAction", "手机号", s.optString("sj")))
					.put(item("copy", "学号", s.getString("sno")))
					.put(item("morePhone", "辅导员", unit(store, s.getString("bjh")).optString("fdy")));
			JSONArray functions = new JSONArray();
			JSONArray all = store.table("affairs_studentFunctions");
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i);
				functions.put(item("tapAction", f.getString("title"), "查看").put("functionID", f.getString("functionID")));
			}
			return SchoolServer.ok(new JSONObject().put("photo", "").put("xbm", String.valueOf(s.get("sex")))
					.put("name", s.get("name")).put("stuNo", s.get("sno")).put("bjm", s.get("bjm"))
					.put("dwmc", unit(store, s.optString("xydm")).optString("mc"))
					.put("tab", new JSONArray().put(new JSONObject().put("tabTitle", "联系方式").put("items", contacts))
							.put(new JSONObject().put("tabTitle", "相关功能").put("items", functions))));
		});
	}

	/**
	 * The portal's pages of one student (on portalMailUrl's server: app/api?userId=..&reqUrl=..), plain HTML
	 * from the store: consumption/DAYS/SNO (affairs_consumes of the last DAYS days), studentResult/SNO (the
	 * latest term of affairs_results), studnetResultFourYear/SNO/.. (each school year of affairs_results).
	 */
	static void registerPages(SchoolServer server) {
		server.add("portal/api", (request, store) -> {
			String[] req = request.get("reqUrl").split("/");
			int at = req[0].equals("consumption") ? 2 : 1;
			JSONObject s = req.length > at ? store.first("affairs_students", "sno", req[at]) : null;
			if (s == null) {
				return SchoolServer.page("<p>没有该学生</p>");
			}
			List<JSONObject> results = store.where("affairs_results", "sno", s.getString("sno"));
			StringBuilder page = new StringBuilder("<h3>").append(s.getString("name")).append(' ');
			if (req[0].equals("consumption")) {
				int days = Integer.parseInt(req[1]);
				double total = 0;
				page.append("近").append(days).append("天消费</h3><table>");
				for (JSONObject c : store.where("affairs_consumes", "sno", s.getString("sno"))) {
					if (c.getInt("daysAgo") < days) {
						Date day = new Date(System.currentTimeMillis() - c.getInt("daysAgo") * 86400000L);
						page.append(row(new SimpleDateFormat("yyyy-MM-dd").format(day), c.getString("place"), c.getString("amount")));
						total += c.getDouble("amount");
					}
				}
				page.append("</table><p>合计: ").append(String.format("%.2f", total)).append(" 元</p>");
			} else if (req[0].equals("studentResult")) {
				String latest = "";
				for (JSONObject r : results) {
					latest = r.getString("term").compareTo(latest) > 0 ? r.getString("term") : latest;
				}
				page.append(latest).append(" 成绩</h3><table>");
				for (JSONObject r : results) {
					if (r.getString("term").equals(latest)) {
						page.append(row(r.getString("course"), String.valueOf(r.getInt("score"))));
					}
				}
				page.append("</table>");
			} else if (req[0].equals("studnetResultFourYear")) {
				// per school year (the term's first nine characters, "2023-2024"): exams, average, failed
				java.util.Map<String, int[]> years = new java.util.TreeMap<>();
				for (JSONObject r : results) {
					int[] year = years.computeIfAbsent(r.getString("term").substring(0, 9), key -> new int[3]);
					year[0]++;
					year[1] += r.getInt("score");
					year[2] += r.getInt("score") < 60 ? 1 : 0;
				}
				page.append("四年考试</h3><table>");
				for (java.util.Map.Entry<String, int[]> year : years.entrySet()) {
					int[] y = year.getValue();
					page.append(row(year.getKey(), "考试 " + y[0] + " 门", "平均 " + y[1] / y[0], "不及格 " + y[2] + " 门"));
				}
				page.append("</table>");
			} else {
				return SchoolServer.page("<p>没有该页面</p>");
			}
			return SchoolServer.page(page.toString());
		});
	}

	private static String row(String... cells) {
		return "<tr><td>" + String.join("</td><td>", cells) + "</td></tr>";
	}

	private static JSONObject item(String type, String title, String subTitle) throws org.json.JSONException {
		return new JSONObject().put("type", type).put("title", title).put("subTitle", subTitle).put("functionID", "");
	}

	private static JSONObject unit(Store store, String code) throws org.json.JSONException {
		JSONObject unit = store.first("affairs_units", "dm", code);
		return unit == null ? new JSONObject() : unit;
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}
}

// Stand-in for the school's servers: students at school or away, dormitory returns (per day, from the
// away_*_days tables; the latest day is today) and the dormitory notices. A leader (away_leaders) sees
// the whole school, a teacher the classes he is in charge of (away_classes.teacher).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class LeaveSchoolCommands {
	private static final String LEAVE = "away_leave_days";
	private static final String SLEEP = "away_sleep_days";

	private LeaveSchoolCommands() {
	}

	static void register(SchoolServer server) {
		registerLeave(server);
		registerSleep(server);
		// the notices of the user's dormitory building (or of every building), newest first
		server.add("getSleepNotice", (request, store) -> {
			String user = request.tokenUser();
			JSONObject student = store.first("away_students", "yhbh", user);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject notice : all(store, "away_notices")) {
				String building = notice.optString("ssejdwm");
				if (building.isEmpty() || student != null && building.equals(student.optString("ssejdwm"))) {
					rows.add(notice);
				}
			}
			rows.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
	}

	private static void registerLeave(SchoolServer server) {
		server.add("getLeaveListByUseridForSex", (request, store) -> {
			int[] byes = new int[3];
			int[] bno = new int[3];
			List<JSONObject> students = students(store, request.get("userid"), null);
			for (JSONObject student : students) {
				int sex = student.optInt("sex") == 2 ? 2 : 1;
				(today(store, LEAVE, student) == 1 ? byes : bno)[sex]++;
			}
			JSONObject data = new JSONObject().put("byes", byes[1]).put("bno", bno[1]).put("wyes", byes[2])
					.put("wno", bno[2]).put("total", students.size());
			return SchoolServer.ok(data);
		});
		server.add("getLeaveListByUseridForClass", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject klass : classes(store, request.get("userid"))) {
				int[] count = count(store, LEAVE, students(store, "", klass.getString("bjdm")));
				rows.put(new JSONObject().put("bjm", klass.get("bjm")).put("bjdm", klass.get("bjdm"))
						.put("yes", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(rows);
		});
		// a row per college and sex, and per college and origin
		server.add("getLeaveBoyAndGrilsByDays", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, int[]> group : groups(store, LEAVE, request.get("userid"), "sex").entrySet()) {
				int[] count = group.getValue();
				rows.put(new JSONObject().put("sex", Integer.parseInt(group.getKey().split("/")[1]))
						.put("yes", count[0]).put("no", count[1] - count[0]));
			}
			return SchoolServer.ok(rows);
		});
		server.add("getLeaveLocalByDays", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, int[]> group : groups(store, LEAVE, request.get("userid"), "addr").entrySet()) {
				int[] count = group.getValue();
				rows.put(new JSONObject().put("addr", group.getKey().split("/")[1]).put("yes", count[0])
						.put("no", count[1] - count[0]));
			}
			return SchoolServer.ok(rows);
		});
		server.add("getLeaveInfoByDays", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject college : colleges(store, request.get("userid"))) {
				int[] count = count(store, LEAVE, byCollege(store, request.get("userid"), college.getString("xydm"), null));
				rows.put(new JSONObject().put("xymc", college.get("xymc")).put("xydm", college.get("xydm"))
						.put("yes", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(rows);
		});
		// a college's grades
		server.add("getLeaveInfoByDaysWithXydm", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (String grade : grades(store, request.get("userid"), request.get("xydm"))) {
				int[] count = count(store, LEAVE, byCollege(store, request.get("userid"), request.get("xydm"), grade));
				rows.put(new JSONObject().put("classid", grade).put("yes", count[0]).put("no", count[1] - count[0]));
			}
			return SchoolServer.ok(rows);
		});
		// a grade's classes in a college
		server.add("getClassInfoByInput", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject klass : classes(store, request.get("userid"))) {
				if (klass.optString("xydm").equals(request.get("depart")) && klass.optString("nj").equals(request.get("nj"))) {
					int[] count = count(store, LEAVE, students(store, "", klass.getString("bjdm")));
					rows.put(new JSONObject().put("bjm", klass.get("bjm")).put("bjdm", klass.get("bjdm"))
							.put("yes", count[0]).put("no", count[1] - count[0]));
				}
			}
			return SchoolServer.ok(rows);
		});
		// students of a class; state 1 at school, 0 away, -1 all; sex 1, 2 or -1 all
		server.add("getStudentsInfoByInput", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject student : students(store, request.get("userid"), request.get("class"))) {
				int isLeave = today(store, LEAVE, student);
				if (matches(request.getInt("state", -1), isLeave) && matches(request.getInt("sex", -1), student.optInt("sex"))) {
					rows.put(row(store, student).put("phone", student.optString("sj")).put("isLeave", isLeave));
				}
			}
			return SchoolServer.ok(rows);
		});
		// one student's days (username = his yhbh), or a class's students (classid)
		server.add("getLeaveListByUserid", (request, store) -> {
			if (!request.get("username").isEmpty()) {
				JSONObject student = store.first("away_students", "yhbh", request.get("username"));
				boolean mine = student != null && !students(store, request.get("userid"), student.getString("bjdm")).isEmpty();
				return SchoolServer.ok(mine ? history(store, LEAVE, student.getString("yhbh"), 30) : new JSONArray());
			}
			JSONArray rows = new JSONArray();
			for (JSONObject student : students(store, request.get("userid"), request.get("classid"))) {
				int leave = today(store, LEAVE, student);
				if (matches(request.getInt("state", -1), leave)) {
					rows.put(row(store, student).put("leave", leave));
				}
			}
			return SchoolServer.ok(rows);
		});
	}

	private static void registerSleep(SchoolServer server) {
		// the counts of today over the user's students (of one class with classid), and the students
		server.add("getSleepListBySearchNoGroup", (request, store) -> {
			int[] back = new int[3];
			int[] total = new int[3];
			JSONArray rows = new JSONArray();
			String classId = request.get("classid");
			for (JSONObject student : students(store, request.get("userid"), classId.isEmpty() ? null : classId)) {
				int sex = student.optInt("sex") == 2 ? 2 : 1;
				int isback = today(store, SLEEP, student);
				back[sex] += isback;
				total[sex]++;
				if (request.getInt("sex", 0) == 0 || request.getInt("sex", 0) == sex) {
					rows.put(row(store, student).put("isback", isback));
				}
			}
			JSONObject answer = SchoolServer.ok(rows);
			answer.put("isback", back[1] + back[2]).put("noback", total[1] + total[2] - back[1] - back[2]);
			answer.put("boy", back[1]).put("noboy", total[1] - back[1]).put("girl", back[2]).put("nogirl", total[2] - back[2]);
			return answer;
		});
		server.add("getDepartmentForTeacherWithToday", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject klass : classes(store, request.get("userid"))) {
				int[] count = count(store, SLEEP, students(store, "", klass.getString("bjdm")));
				rows.put(new JSONObject().put("bjm", klass.get("bjm")).put("bjdm", klass.get("bjdm"))
						.put("count", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(rows);
		});
		// a row per college and sex
		server.add("getBoyAndGrilForLeader", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, int[]> group : groups(store, SLEEP, request.get("userid"), "sex").entrySet()) {
				rows.put(new JSONObject().put("sex", Integer.parseInt(group.getKey().split("/")[1]))
						.put("count", group.getValue()[0]).put("total", group.getValue()[1]));
			}
			return SchoolServer.ok(rows);
		});
		server.add("getLocalOrOtherForLeader", (request, store) -> {
			JSONObject data = new JSONObject();
			for (String addr : new String[]{"local", "other"}) {
				List<JSONObject> students = new ArrayList<>();
				for (JSONObject student : students(store, request.get("userid"), null)) {
					if (addr.equals(student.optString("addr"))) {
						students.add(student);
					}
				}
				int[] count = count(store, SLEEP, students);
				data.put(addr, new JSONObject().put("back", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(data);
		});
		// per grade, the last `day` days: [[{classid, ymd, back, total}, ...], ...]
		server.add("getAllCollByClass", (request, store) -> {
			TreeSet<String> days = new TreeSet<>();
			for (JSONObject row : all(store, SLEEP)) {
				days.add(row.getString("ymd"));
			}
			List<String> lastDays = new ArrayList<>(days).subList(Math.max(0, days.size() - request.getInt("day", 7)), days.size());
			Map<String, List<JSONObject>> byGrade = new TreeMap<>();
			for (JSONObject student : students(store, request.get("userid"), null)) {
				byGrade.computeIfAbsent(classOf(store, student).getString("nj"), grade -> new ArrayList<>()).add(student);
			}
			JSONArray lines = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> grade : byGrade.entrySet()) {
				JSONArray points = new JSONArray();
				for (String day : lastDays) {
					int back = 0;
					for (JSONObject student : grade.getValue()) {
						back += state(store, SLEEP, student.getString("yhbh"), day);
					}
					points.put(new JSONObject().put("classid", grade.getKey()).put("ymd", day).put("back", back)
							.put("total", grade.getValue().size()));
				}
				lines.put(points);
			}
			return SchoolServer.ok(lines);
		});
		server.add("getDepartmentForLeader", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject college : colleges(store, request.get("userid"))) {
				int[] count = count(store, SLEEP, byCollege(store, request.get("userid"), college.getString("xydm"), null));
				rows.put(new JSONObject().put("xym", college.get("xymc")).put("xydm", college.get("xydm"))
						.put("count", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(rows);
		});
		// a college's grades (the request names no user: the whole college)
		server.add("getClassinfoWithColl", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (String grade : grades(store, "", request.get("xydm"))) {
				int[] count = count(store, SLEEP, byCollege(store, "", request.get("xydm"), grade));
				rows.put(new JSONObject().put("classid", grade).put("count", count[0]).put("total", count[1]));
			}
			return SchoolServer.ok(rows);
		});
		server.add("getLastHistoryByStudent", (request, store) ->
				SchoolServer.ok(history(store, SLEEP, request.get("userid"), 30)));
	}

	// --- the user's classes and students ---

	private static List<JSONObject> all(Store store, String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	/** The classes the user may see: all for a leader (or no user), his own for a teacher. */
	private static List<JSONObject> classes(Store store, String user) throws JSONException {
		if (user.isEmpty() || store.first("away_leaders", "yhbh", user) != null) {
			return all(store, "away_classes");
		}
		return store.where("away_classes", "teacher", user);
	}

	/** The students of the user's classes, of one class when classId is given. */
	private static List<JSONObject> students(Store store, String user, String classId) throws JSONException {
		List<String> classIds = new ArrayList<>();
		for (JSONObject klass : classes(store, user)) {
			classIds.add(klass.getString("bjdm"));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject student : all(store, "away_students")) {
			String bjdm = student.optString("bjdm");
			if (classIds.contains(bjdm) && (classId == null || classId.equals(bjdm))) {
				rows.add(student);
			}
		}
		return rows;
	}

	private static JSONObject classOf(Store store, JSONObject student) {
		return store.first("away_classes", "bjdm", student.optString("bjdm"));
	}

	private static List<JSONObject> colleges(Store store, String user) throws JSONException {
		Map<String, JSONObject> colleges = new TreeMap<>();
		for (JSONObject klass : classes(store, user)) {
			colleges.putIfAbsent(klass.getString("xydm"), klass);
		}
		return new ArrayList<>(colleges.values());
	}

	private static TreeSet<String> grades(Store store, String user, String college) throws JSONException {
		TreeSet<String> grades = new TreeSet<>();
		for (JSONObject klass : classes(store, user)) {
			if (klass.optString("xydm").equals(college)) {
				grades.add(klass.getString("nj"));
			}
		}
		return grades;
	}

	/** The user's students of a college (and grade, unless null). */
	private static List<JSONObject> byCollege(Store store, String user, String college, String grade) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject student : students(store, user, null)) {
			JSONObject klass = classOf(store, student);
			if (klass.optString("xydm").equals(college) && (grade == null || grade.equals(klass.optString("nj")))) {
				rows.add(student);
			}
		}
		return rows;
	}

	// --- days ---

	/** 1 when the student was back (at school) on the day, else 0. */
	private static int state(Store store, String table, String yhbh, String day) {
		for (JSONObject row : store.where(table, "yhbh", yhbh)) {
			if (row.optString("ymd").equals(day)) {
				return row.optInt("isback");
			}
		}
		return 0;
	}

	/** The state on the latest day of the table. */
	private static int today(Store store, String table, JSONObject student) throws JSONException {
		String today = "";
		for (JSONObject row : all(store, table)) {
			today = row.optString("ymd").compareTo(today) > 0 ? row.optString("ymd") : today;
		}
		return state(store, table, student.getString("yhbh"), today);
	}

	/** {back today, all} over the students. */
	private static int[] count(Store store, String table, List<JSONObject> students) throws JSONException {
		int[] count = {0, students.size()};
		for (JSONObject student : students) {
			count[0] += today(store, table, student);
		}
		return count;
	}

	/** {back today, all} per "college/field value" of the user's students. */
	private static Map<String, int[]> groups(Store store, String table, String user, String field) throws JSONException {
		Map<String, int[]> groups = new TreeMap<>();
		for (JSONObject student : students(store, user, null)) {
			int[] count = groups.computeIfAbsent(classOf(store, student).getString("xydm") + "/" + student.optString(field),
					key -> new int[2]);
			count[0] += today(store, table, student);
			count[1]++;
		}
		return groups;
	}

	/** The student's last days, oldest first: [{ymd, isback}]. */
	private static JSONArray history(Store store, String table, String yhbh, int days) throws JSONException {
		List<JSONObject> rows = store.where(table, "yhbh", yhbh);
		rows.sort((a, b) -> a.optString("ymd").compareTo(b.optString("ymd")));
		JSONArray out = new JSONArray();
		for (JSONObject row : rows.subList(Math.max(0, rows.size() - days), rows.size())) {
			out.put(new JSONObject().put("ymd", row.get("ymd")).put("isback", row.get("isback")));
		}
		return out;
	}

	private static boolean matches(int wanted, int value) {
		return wanted == -1 || wanted == value;
	}

	/** A student as the app's StudentBean reads him. */
	private static JSONObject row(Store store, JSONObject student) throws JSONException {
		return new JSONObject().put("xm", student.get("xm")).put("yhbh", student.get("yhbh"))
				.put("bjm", classOf(store, student).get("bjm")).put("sex", String.valueOf(student.opt("sex")))
				.put("sj", student.optString("sj")).put("room", student.optString("room"))
				.put("ssl", student.optString("ssl")).put("txdz", student.optString("txdz"));
	}
}

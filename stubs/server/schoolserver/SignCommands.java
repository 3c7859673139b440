// Stand-in for the school's servers: meeting sign-in (meetingSign/), class roll call (sign/) and clock-in (signclock/).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SignCommands {
	/** The TOTP secret that the app's sign codes are made with (TotpGenerator's). */
	private static final String TOTP_SECRET = "YOURBASE32SECRET";
	/** How the meetings' begin_time and end_time are written (as the app parses them). */
	private static final String MEETING_TIME = "yyyy-MM-dd HH:mm:ss+08";

	private SignCommands() {
	}

	static void register(SchoolServer server) throws JSONException {
		registerMeetings(server);
		registerRollCall(server);
		registerClock(server);
	}

	// --- meetings (meetingSign/) ---

	private static void registerMeetings(SchoolServer server) throws JSONException {
		dateSeededMeetings(server.store);
		// my meetings: the meeting rows with my attendance merged in
		server.add("getMyCanSignList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject attendee : store.where("sign_attendees", "yhbh", user(request))) {
				rows.add(merge(meeting(store, attendee.optString("ca_id")), attendee));
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		server.add("userConfirmAdd", (request, store) -> {
			JSONObject attendee = attendee(store, request.get("ca_id"), user(request));
			if (attendee == null) {
				return answer(0, "您不是该会议的参会人");
			}
			attendee.put("sfqr", 3);
			return answer(1, "确认参会成功");
		});
		// colleagues of the department who don't attend the meeting yet
		server.add("getUserListByDepart", (request, store) -> {
			JSONArray people = new JSONArray();
			for (JSONObject person : store.where("sign_users", "dwdm", request.get("depart"))) {
				if (attendee(store, request.get("ca_id"), person.optString("yhbh")) == null) {
					people.put(new JSONObject().put("zgh", person.optString("yhbh")).put("xm", person.optString("xm"))
							.put("bm", person.optString("dwbzmc")));
				}
			}
			return SchoolServer.ok(people);
		});
		// my seat goes to the colleague, who has still to confirm it
		server.add("replaceUser", (request, store) -> {
			JSONObject mine = attendee(store, request.get("ca_id"), user(request));
			String newUser = request.get("newuser");
			if (mine == null || store.first("sign_users", "yhbh", newUser) == null) {
				return SchoolServer.error("1", "换人失败");
			}
			mine.put("sfqr", 0).put("th_yhbh", newUser);
			JSONObject seat = new JSONObject(mine.toString()).put("cc_id", nextId(store, "sign_attendees", "cc_id"))
					.put("yhbh", newUser).put("sfqr", 4);
			seat.remove("th_yhbh");
			store.insert("sign_attendees", seat);
			return answer(1, "已申请换人");
		});
		server.add("toSupplement", (request, store) -> {
			JSONObject attendee = attendee(store, request.get("ca_id"), user(request));
			if (attendee == null) {
				return answer(0, "您不是该会议的参会人");
			}
			int state = request.getInt("qd_state", 3);
			attendee.put("dq_state", state).put("kq_state", state).put("kq_content", request.get("kq_content"))
					.put("qd_time", now("yyyy-MM-dd HH:mm:ss"));
			return answer(1, "补签申请已提交");
		});
		// the meetings I manage, each with its number of people not signed in
		server.add("getSignInoList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject meeting : store.where("sign_meetings", "kq_yhbh", user(request))) {
				if (meeting.optInt("kq_type") == request.getInt("kq_type", 1)) {
					rows.add(timed(new JSONObject(meeting.toString())).put("count", counts(store, meeting.optString("ca_id"))[1]));
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		// starts the meeting's sign-in (the code is shown in the room)
		server.add("showCode", (request, store) -> {
			JSONObject meeting = meeting(store, request.get("mt_id"));
			if (meeting == null || !meeting.optString("hys_id").equals(request.get("mts_id"))) {
				return answer(0, "未找到该会议");
			}
			meeting.put("sfkq", 1);
			return answer(1, "签到已开始,签到码已显示");
		});
		server.add("getCheckInStatistics", (request, store) -> {
			JSONObject meeting = meeting(store, request.get("ca_id"));
			int[] counts = counts(store, request.get("ca_id"));
			JSONObject times = meeting == null ? new JSONObject().put("stime", 0).put("etime", 0) : timed(new JSONObject(meeting.toString()));
			JSONObject row = new JSONObject().put("sdrs", counts[0]).put("wdrs", counts[1])
					.put("stime", times.get("stime")).put("etime", times.get("etime"));
			return SchoolServer.ok(new JSONArray().put(row));
		});
		// attendance list: kq_type 1 signed, 0 not signed, -1 all; filtered by department, rank and
		// party when given; sorted by sign time (px_type 1: latest first); page counted from 0
		server.add("getSignInoListDetail", (request, store) -> {
			int wanted = request.getInt("kq_type", -1);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject attendee : store.where("sign_attendees", "ca_id", request.get("ca_id"))) {
				JSONObject person = store.first("sign_users", "yhbh", attendee.optString("yhbh"));
				int zt = attendee.optInt("dq_state");
				boolean signed = zt == 1 || zt == 4;
				if (person == null || (wanted == 1 && !signed) || (wanted == 0 && signed)
						|| !matches(request.get("dwdm"), person.optString("dwdm"))
						|| !matches(request.get("zwjb"), person.optString("zwjb"))
						|| !matches(request.get("zzmmm"), person.optString("zzmmm"))) {
					continue;
				}
				rows.add(merge(person, new JSONObject().put("zt", zt).put("qd_time", signed ? attendee.optString("qd_time") : "")));
			}
			final boolean latestFirst = request.getInt("px_type", 0) == 1;
			rows.sort((a, b) -> (latestFirst ? -1 : 1) * a.optString("qd_time").compareTo(b.optString("qd_time")));
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 0) + 1, request.getInt("pageCount", 10)));
		});
		// texts to the people not signed in: kept in sign_messages
		server.add("oneClickToNotify", (request, store) -> {
			int sent = 0;
			for (JSONObject attendee : store.where("sign_attendees", "ca_id", request.get("ca_id"))) {
				int zt = attendee.optInt("dq_state");
				if (zt != 1 && zt != 4) {
					message(store, request, attendee.optString("yhbh"));
					sent++;
				}
			}
			return answer(sent, "已通知" + sent + "人");
		});
		server.add("sendNoSignMsByUserId", (request, store) -> {
			message(store, request, request.get("yhbh"));
			return answer(1, "短信已发送");
		});
		// signed-in people per department, the largest first
		server.add("getDepartSignInStatistics", (request, store) -> {
			Map<String, JSONObject> departs = new LinkedHashMap<>();
			for (JSONObject attendee : store.where("sign_attendees", "ca_id", request.get("ca_id"))) {
				JSONObject person = store.first("sign_users", "yhbh", attendee.optString("yhbh"));
				int zt = attendee.optInt("dq_state");
				if (person == null || (zt != 1 && zt != 4)) {
					continue;
				}
				JSONObject depart = departs.get(person.optString("dwdm"));
				if (depart == null) {
					depart = new JSONObject().put("dwdm", person.optString("dwdm")).put("dwbzmc", person.optString("dwbzmc")).put("count", 0);
					departs.put(person.optString("dwdm"), depart);
				}
				depart.put("count", depart.optInt("count") + 1);
			}
			List<JSONObject> rows = new ArrayList<>(departs.values());
			rows.sort((a, b) -> b.optInt("count") - a.optInt("count"));
			return SchoolServer.ok(new JSONArray(rows));
		});
		// make-up requests (kq_state 3) of a meeting
		server.add("getResignList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			JSONObject meeting = meeting(store, request.get("ca_id"));
			for (JSONObject attendee : store.where("sign_attendees", "ca_id", request.get("ca_id"))) {
				if (attendee.optInt("kq_state") == 3) {
					JSONObject person = store.first("sign_users", "yhbh", attendee.optString("yhbh"));
					rows.add(new JSONObject(attendee.toString()).put("xm", person == null ? "" : person.optString("xm"))
							.put("kq_address", meeting == null ? "" : meeting.optString("kq_address")));
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		// 4 agrees (signed in), 5 refuses
		server.add("reviewApplicationForResign", (request, store) -> {
			JSONObject attendee = store.first("sign_attendees", "cc_id", request.get("cc_id"));
			int state = request.getInt("kq_state", 0);
			if (attendee == null || attendee.optInt("kq_state") != 3 || (state != 4 && state != 5)) {
				return answer(0, "该申请已处理");
			}
			attendee.put("kq_state", state).put("dq_state", state);
			return answer(1, state == 4 ? "已同意补签" : "已拒绝补签");
		});
		// sign-in by a meeting's code: the code is the TOTP of the code's period; at the main
		// venue (a meeting with a beacon) the beacon in range must be the room's
		server.add("sweepCodeSign", (request, store) -> {
			JSONObject meeting = meeting(store, request.get("caId"));
			if (meeting == null || !meeting.optString("uuid").equals(request.get("uuid"))) {
				return answer(0, "签到码无效");
			}
			if (!totpMatches(request.get("code"), meeting.optString("period"))) {
				return answer(0, "签到码已过期,请重新扫码");
			}
			if (!meeting.optString("beacon").isEmpty() && !meeting.optString("beacon").equals(request.get("ly_id"))) {
				return answer(0, "未在会场内,请到会场签到");
			}
			return signMeeting(store, meeting, request.get("yhbh").isEmpty() ? user(request) : request.get("yhbh"));
		});
		server.add("sweepCodeSignNew", (request, store) -> {
			JSONObject meeting = meeting(store, request.get("caId"));
			if (meeting == null || !meeting.optString("code").equals(request.get("code"))) {
				return answer(0, "签到码无效");
			}
			return signMeeting(store, meeting, user(request));
		});
	}

	private static JSONObject signMeeting(Store store, JSONObject meeting, String yhbh) throws JSONException {
		JSONObject attendee = attendee(store, meeting.optString("ca_id"), yhbh);
		if (attendee == null) {
			return answer(0, "您不是该会议的参会人");
		}
		if (attendee.optInt("dq_state") == 1) {
			return answer(2, "您已签过到了,请勿重复签到!");
		}
		attendee.put("dq_state", 1).put("kq_state", 1).put("qd_time", now("yyyy-MM-dd HH:mm:ss"));
		return answer(1, meeting.optString("ca_describe") + "签到成功");
	}

	// --- class roll call (sign/) ---

	private static void registerRollCall(SchoolServer server) {
		// a student's scan of the roll call's code: 1 signed, -2 ended, -3 signed before, 0 the
		// beacon in range is not the room's ("9999": the code asks for none)
		server.add("checkStudentAddr", (request, store) -> {
			JSONObject rollCall = store.first("sign_rollcalls", "tls_id", request.get("siginId"));
			if (rollCall == null || !rollCall.optString("onecode").equals(request.get("oneCode"))) {
				return SchoolServer.ok(0);
			}
			if (!"1".equals(rollCall.optString("state"))) {
				return SchoolServer.ok(-2);
			}
			String yhbh = user(request);
			for (JSONObject record : store.where("sign_rollcall_records", "tls_id", rollCall.optString("tls_id"))) {
				if (yhbh.equals(record.optString("yhbh"))) {
					return SchoolServer.ok(-3);
				}
			}
			JSONObject room = store.first("sign_rooms", "out_dm", rollCall.optString("jash"));
			String beacon = room == null ? "" : room.optString("beacon");
			if (!"9999".equals(request.get("major")) && !beacon.isEmpty() && !beacon.equals(request.get("major"))) {
				return SchoolServer.ok(0);
			}
			store.insert("sign_rollcall_records", new JSONObject().put("tls_id", rollCall.optString("tls_id")).put("yhbh", yhbh)
					.put("time", now("yyyy-MM-dd HH:mm:ss")));
			return SchoolServer.ok(1);
		});
		server.add("startPoint", (request, store) -> {
			String id = String.valueOf(nextId(store, "sign_rollcalls", "tls_id"));
			store.insert("sign_rollcalls", new JSONObject().put("tls_id", id).put("userid", request.get("userid"))
					.put("class", request.get("class")).put("courseid", request.get("courseid")).put("jash", request.get("jash"))
					.put("onecode", "Q" + id).put("createTime", now("yyyyMMddHHmmss")).put("state", "1"));
			return SchoolServer.ok(id);
		});
		server.add("endPoint", (request, store) -> {
			JSONObject rollCall = openRollCall(store, request);
			if (rollCall != null) {
				rollCall.put("state", "2");
			}
			return answer(rollCall == null ? 0 : 1, "结束签到成功");
		});
		// counts of the latest roll call, open or ended: due (yd), signed (sd), on leave (qj), missing (wd)
		server.add("showSignCountByClass", (request, store) -> {
			JSONObject rollCall = latestRollCall(store, request, false);
			int due = 0;
			for (String bjdm : request.get("class").split(",")) {
				due += store.where("sign_students", "bjdm", bjdm.trim()).size();
			}
			int signed = rollCall == null ? 0 : store.where("sign_rollcall_records", "tls_id", rollCall.optString("tls_id")).size();
			JSONObject row = new JSONObject().put("yd_count", due).put("sd_count", signed).put("qj_count", 0)
					.put("wd_count", due - signed);
			return SchoolServer.ok(new JSONArray().put(row));
		});
		// the teacher's roll calls, the latest first
		server.add("showSignForTeacherid", (request, store) -> {
			List<JSONObject> rows = store.where("sign_rollcalls", "userid", request.get("userid"));
			rows.sort((a, b) -> Integer.parseInt(b.optString("tls_id")) - Integer.parseInt(a.optString("tls_id")));
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		// the teacher's classes, one row a class
		server.add("showCourseByUserid", (request, store) -> {
			Map<String, JSONObject> classes = new LinkedHashMap<>();
			for (JSONObject row : store.where("sign_courses", "userid", request.get("userid"))) {
				classes.putIfAbsent(row.optString("bjdm"), row);
			}
			return SchoolServer.ok(new JSONArray(new ArrayList<>(classes.values())));
		});
		// the teacher's courses in a class
		server.add("showCourseByClass", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject row : store.where("sign_courses", "userid", request.get("userid"))) {
				if (row.optString("bjdm").equals(request.get("classid"))) {
					rows.put(new JSONObject(row.toString()).put("bjdm", row.optString("kcdm")));
				}
			}
			return SchoolServer.ok(rows);
		});
		// bm 0: the buildings; else the rooms of building bm
		server.add("getBuildOrClassInfo", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("sign_rooms", "parent", request.get("bm")))));
		server.add("showRetroactiveListById", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject row : store.where("sign_retroactive", "tls_id", request.get("id"))) {
				if ("0".equals(row.optString("state"))) {
					rows.put(row);
				}
			}
			return SchoolServer.ok(rows);
		});
		// 1 approves (the student counts as signed in), 2 refuses
		server.add("handleRetroactiveById", (request, store) -> {
			JSONObject row = store.first("sign_retroactive", "aci_id", request.get("id"));
			if (row == null || !"0".equals(row.optString("state"))) {
				return SchoolServer.error("1", "该申请已处理");
			}
			row.put("state", request.get("state"));
			if ("1".equals(request.get("state"))) {
				store.insert("sign_rollcall_records", new JSONObject().put("tls_id", row.optString("tls_id"))
						.put("yhbh", row.optString("yhbh")).put("time", now("yyyy-MM-dd HH:mm:ss")));
			}
			return answer(1, "处理成功");
		});
	}

	/** The teacher's latest open roll call of the class and course. */
	private static JSONObject openRollCall(Store store, Request request) {
		return latestRollCall(store, request, true);
	}

	/** The teacher's latest roll call of the class and course, only an open one (state 1) if asked. */
	private static JSONObject latestRollCall(Store store, Request request, boolean open) {
		JSONObject latest = null;
		for (JSONObject rollCall : store.where("sign_rollcalls", "userid", request.get("userid"))) {
			if ((!open || "1".equals(rollCall.optString("state"))) && rollCall.optString("class").equals(request.get("class"))
					&& rollCall.optString("courseid").equals(request.get("courseid"))
					&& (latest == null || rollCall.optInt("tls_id") > latest.optInt("tls_id"))) {
				latest = rollCall;
			}
		}
		return latest;
	}

	// --- clock-in (signclock/) ---

	private static void registerClock(SchoolServer server) {
		server.add("getCheckInBasicInfo", (request, store) -> SchoolServer.ok(store.record("sign_clock")));
		// my clock-ins of today
		server.add("queryCheckInHistory", (request, store) -> {
			JSONArray rows = new JSONArray();
			String today = now("yyyy-MM-dd");
			for (JSONObject row : store.where("sign_clock_records", "yhbh", user(request))) {
				if (row.optString("time").startsWith(today)) {
					rows.put(row);
				}
			}
			return SchoolServer.ok(rows);
		});
		// state 1 in, 2 out; type 1 inside the area, else the id of the reason picked
		server.add("submitCheckIn", (request, store) -> {
			long now = System.currentTimeMillis();
			String text = ("2".equals(request.get("state")) ? "下班打卡" : "上班打卡");
			if (!"1".equals(request.get("type"))) {
				text += "(" + reasonName(store, request.get("type")) + ")";
			}
			store.insert("sign_clock_records", new JSONObject().put("yhbh", user(request)).put("type", request.get("type"))
					.put("state", request.get("state")).put("qd_state_text", text)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)))
					.put("address", request.get("address")).put("fullAddress", request.get("fullAddress"))
					.put("lat", request.get("lat")).put("lng", request.get("lng")).put("reason", request.get("reason")));
			return SchoolServer.ok(new JSONObject().put("qdqk", 1).put("timestamp", String.valueOf(now / 1000)));
		});
	}

	private static String reasonName(Store store, String id) {
		JSONArray reasons = store.record("sign_clock").optJSONArray("reason");
		for (int i = 0; reasons != null && i < reasons.length(); i++) {
			if (id.equals(reasons.optJSONObject(i).optString("id"))) {
				return reasons.optJSONObject(i).optString("reason");
			}
		}
		return "外出";
	}

	// --- helpers ---

	/** The user of a request: userid when sent, else the ROLE_ID at the head of reqToken. */
	private static String user(Request request) {
		if (!request.get("userid").isEmpty()) {
			return request.get("userid");
		}
		return request.tokenUser();
	}

	/** The meeting with the seconds from now to its begin (stime) and to its end (etime), negative once passed. */
	private static JSONObject timed(JSONObject meeting) throws JSONException {
		long now = System.currentTimeMillis();
		return meeting.put("stime", (meetingMillis(meeting.optString("begin_time")) - now) / 1000)
				.put("etime", (meetingMillis(meeting.optString("end_time")) - now) / 1000);
	}

	private static long meetingMillis(String time) {
		try {
			return new SimpleDateFormat(MEETING_TIME).parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Meetings seeded as running (begins_in_minutes, ends_in_minutes) are dated from the stand-in's start. */
	private static void dateSeededMeetings(Store store) throws JSONException {
		JSONArray meetings = store.table("sign_meetings");
		for (int i = 0; i < meetings.length(); i++) {
			JSONObject meeting = meetings.getJSONObject(i);
			if (meeting.has("begins_in_minutes")) {
				long now = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat(MEETING_TIME);
				meeting.put("begin_time", format.format(new Date(now + meeting.getLong("begins_in_minutes") * 60000)))
						.put("end_time", format.format(new Date(now + meeting.getLong("ends_in_minutes") * 60000)));
				meeting.remove("begins_in_minutes");
				meeting.remove("ends_in_minutes");
			}
		}
	}

	private static JSONObject meeting(Store store, String caId) {
		return store.first("sign_meetings", "ca_id", caId);
	}

	private static JSONObject attendee(Store store, String caId, String yhbh) {
		for (JSONObject row : store.where("sign_attendees", "ca_id", caId)) {
			if (yhbh.equals(row.optString("yhbh"))) {
				return row;
			}
		}
		return null;
	}

	/** {signed, not signed} of a meeting (dq_state 1, or 4: make-up approved). */
	private static int[] counts(Store store, String caId) {
		int[] counts = new int[2];
		for (JSONObject row : store.where("sign_attendees", "ca_id", caId)) {
			int zt = row.optInt("dq_state");
			counts[zt == 1 || zt == 4 ? 0 : 1]++;
		}
		return counts;
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	private static JSONObject merge(JSONObject first, JSONObject second) throws JSONException {
		JSONObject merged = new JSONObject(first == null ? "{}" : first.toString());
		for (java.util.Iterator<String> keys = second.keys(); keys.hasNext(); ) {
			String key = keys.next();
			merged.put(key, second.get(key));
		}
		return merged;
	}

	private static void message(Store store, Request request, String yhbh) throws JSONException {
		JSONObject person = store.first("sign_users", "yhbh", yhbh);
		store.insert("sign_messages", new JSONObject().put("ca_id", request.get("ca_id")).put("yhbh", yhbh)
				.put("sj", person == null ? "" : person.optString("sj")).put("content", request.get("content")));
	}

	private static int nextId(Store store, String table, String field) {
		int max = 0;
		JSONArray rows = store.table(table);
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.optJSONObject(i).optInt(field));
		}
		return max + 1;
	}

	private static JSONObject answer(int data, String msg) throws JSONException {
		JSONObject answer = SchoolServer.ok(data);
		answer.put("msg", msg);
		return answer;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** The code against TOTP (HMAC-SHA1, 6 digits) of this and the previous period. */
	static boolean totpMatches(String code, String period) {
		int step = period.matches("\\d+") ? Integer.parseInt(period) : 60;
		long counter = System.currentTimeMillis() / 1000 / step;
		for (long c = counter; c >= counter - 1; c--) {
			if (String.format(Locale.ROOT, "%06d", totp(c)).equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static long totp(long counter) {
		try {
			byte[] message = new byte[8];
			for (int i = 7; i >= 0; i--, counter >>= 8) {
				message[i] = (byte) (counter & 0xFF);
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(base32(TOTP_SECRET), "HmacSHA1"));
			byte[] hash = mac.doFinal(message);
			int offset = hash[hash.length - 1] & 0xF;
			long value = 0;
			for (int i = offset; i < offset + 4; i++) {
				value = (value << 8) | (hash[i] & 0xFF);
			}
			return (value & 0x7FFFFFFF) % 1000000;
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] base32(String text) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
		byte[] out = new byte[text.length() * 5 / 8];
		int buffer = 0, bits = 0, n = 0;
		for (char ch : text.toUpperCase(Locale.ROOT).toCharArray()) {
			buffer = (buffer << 5) | alphabet.indexOf(ch);
			bits += 5;
			if (bits >= 8) {
				out[n++] = (byte) (buffer >> (bits - 8));
				bits -= 8;
			}
		}
		return out;
	}
}

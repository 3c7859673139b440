// Stand-in for the school's servers: new students' check-in (helpers' scan, fees, green channel, profile, photo,
// phone prompt, sign-in, travel companions) and parents' accounts (SMS codes, registration, sign-in,
// phone change, recovery).
package schoolserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

final class NewStudentCommands {
	private NewStudentCommands() {
	}

	/** The student a request is about: its userid, else the user at the head of its reqToken. */
	private static JSONObject student(Request request, Store store, String key) {
		String id = request.get(key);
		if (id == null || id.isEmpty()) {
			String token = request.get("reqToken");
			id = token == null ? "" : token.substring(0, Math.max(0, token.indexOf('_')));
		}
		JSONObject row = store.first("newstu_students", "yhbh", id);
		row = row != null ? row : store.first("newstu_students", "kh", id);
		// a new student's own code shows the exam number
		return row != null ? row : store.first("newstu_students", "ksh", id);
	}

	private static JSONObject msg(String msg) throws JSONException {
		return SchoolServer.ok("").put("msg", msg);
	}

	/** Whether the code is the one last texted to the phone (then it is used up). */
	private static boolean codeMatches(Store store, Request request) {
		JSONObject sent = store.first("newstu_sms_codes", "phone", String.valueOf(request.get("phone")));
		if (sent == null || !sent.optString("code").equals(request.get("chkNum"))) {
			return false;
		}
		store.delete("newstu_sms_codes", "phone", request.get("phone"));
		return true;
	}

	/** A parent's account as the app reads it (without the password). */
	private static JSONObject account(JSONObject parent) throws JSONException {
		JSONObject shown = new JSONObject(parent.toString());
		shown.remove("pi_pwd");
		return SchoolServer.ok(shown);
	}

	/** A companion's card: name, photo and user number. */
	private static JSONObject companion(Store store, String yhbh) throws JSONException {
		JSONObject row = store.first("newstu_students", "yhbh", yhbh);
		return new JSONObject().put("yhbh", yhbh).put("xm", row == null ? "" : row.optString("xm"))
				.put("txdz", row == null ? "" : row.optString("photo"));
	}

	static void register(final SchoolServer server) {
		// a helper of the check-in scans a new student's code: the helper's desk (mType; 0 for one who
		// is no helper, 3 for an unknown student, 2 for a student of another college than the desk's),
		// whether the desk checks the fees (check-in 1, finance 8, review 9), the fees due, paid and
		// lent and the student's college
		server.add("checkIsHelper", (request, store) -> {
			JSONObject helper = store.first("newstu_helpers", "userid", String.valueOf(request.get("userid")));
			JSONObject row = student(request, store, "newStudentNum");
			int type = helper == null ? 0 : row == null ? 3
					: !helper.optString("dwbzmc", row.optString("dwbzmc")).equals(row.optString("dwbzmc")) ? 2 : helper.getInt("mType");
			JSONObject answer = new JSONObject().put("mType", type).put("isNewStudent", type == 1 || type == 8 || type == 9 ? 1 : 0);
			if (row != null) {
				answer.put("yjxf", row.optDouble("yjxf", 0)).put("sjjf", row.optDouble("sjxf", 0)).put("dk", row.optDouble("ybzxje", 0))
						.put("z_bz", row.optString("dwbzmc"));
			}
			return SchoolServer.ok(answer);
		});
		// a new student's fees as the check-in desk sees them, found by the scanned number
		server.add("getStudentLstd", (request, store) -> {
			JSONObject row = student(request, store, "kh");
			return row == null ? SchoolServer.error("1", "无该学生信息") : SchoolServer.ok(row);
		});
		// finance or the student records the amount paid and the loan
		server.add("changeStuoweState", (request, store) -> {
			JSONObject row = student(request, store, "zkz");
			if (row == null) {
				return SchoolServer.error("1", "无该学生信息");
			}
			row.put("sjxf", Double.parseDouble(request.get("sjxf")));
			row.put("ybzxje", Double.parseDouble(request.get("ybzxje")));
			return msg("保存成功");
		});
		// a green-channel application: pending (0) until reviewed
		server.add("addStudentLstd", (request, store) -> {
			JSONObject row = student(request, store, "xh");
			if (row == null) {
				return SchoolServer.error("1", "无该学生信息");
			}
			row.put("xgstatus", 0);
			row.put("hjje", request.get("hjje"));
			row.put("sqr", request.get("shr"));
			return msg("绿色通道申请已提交，请等待审核");
		});
		// the review: 1 approves, 2 rejects; only a pending application is reviewed
		server.add("updateStudentLstdSh", (request, store) -> {
			JSONObject row = student(request, store, "xh");
			if (row == null || row.optInt("xgstatus") != 0) {
				return SchoolServer.error("1", "该申请不在审核中");
			}
			row.put("xgstatus", Integer.parseInt(request.get("shzt")));
			row.put("shr", request.get("shr"));
			return msg("审核完成");
		});
		server.add("getNewStudentBaseInfo", (request, store) -> {
			JSONObject row = student(request, store, "userid");
			return row == null ? SchoolServer.error("1", "无该学生信息")
					: SchoolServer.ok(new JSONObject().put("sg", row.optString("sg")).put("tz", row.optString("tz"))
							.put("xieh", row.optString("xieh")));
		});
		server.add("updateNewStudentsInfo", (request, store) -> {
			JSONObject row = student(request, store, "userid");
			if (row == null) {
				return SchoolServer.error("1", "无该学生信息");
			}
			for (String key : new String[]{"addr", "xxdz", "sg", "tz", "xieh"}) {
				row.put(key, request.get(key));
			}
			return msg("提交成功");
		});
		server.add("getNewStudentPhoto", (request, store) -> {
			JSONObject row = student(request, store, "userid");
			return SchoolServer.ok(row == null ? "" : row.optString("photo"))
					.put("notice", store.record("newstu_trip").optString("notice"));
		});
		server.add("setNewStudentPhoto", (request, store) -> {
			JSONObject row = student(request, store, "userid");
			if (row == null) {
				return SchoolServer.error("1", "无该学生信息");
			}
			row.put("photo", request.get("photo_url"));
			return msg("上传成功");
		});
		server.add("getBindingPhoneTrip", (request, store) -> {
			JSONObject trip = store.record("newstu_trip");
			return SchoolServer.ok(new JSONObject().put("trip", trip.optString("trip"))
					.put("url", "http://" + request.host + trip.optString("url")).put("isEnable", trip.optInt("isEnable")));
		});
		// travel companions: whether the user registered a trip, the registration, and the students
		// leaving from the same place at an overlapping time
		server.add("getTogetherStateByUserid", (request, store) ->
				SchoolServer.ok(store.where("newstu_companions", "userid", String.valueOf(request.get("userid"))).size()));
		server.add("addCompanionInfo", (request, store) -> {
			long start = Long.parseLong(request.get("starttime"));
			long end = Long.parseLong(request.get("endtime"));
			store.delete("newstu_companions", "userid", request.get("userid"));
			store.insert("newstu_companions", new JSONObject().put("userid", request.get("userid"))
					.put("starttime", start).put("endtime", end).put("place", request.get("place")));
			return msg("登记成功");
		});
		server.add("goTogether", (request, store) -> {
			JSONObject mine = store.first("newstu_companions", "userid", String.valueOf(request.get("userid")));
			org.json.JSONArray matched = new org.json.JSONArray();
			for (JSONObject other : mine == null ? new java.util.ArrayList<JSONObject>()
					: store.where("newstu_companions", "place", mine.getString("place"))) {
				if (other != mine && other.getLong("starttime") <= mine.getLong("endtime")
						&& mine.getLong("starttime") <= other.getLong("endtime")) {
					matched.put(companion(store, other.getString("userid")));
				}
			}
			return SchoolServer.ok(matched);
		});
		// parents: the SMS code is the server's (kept per phone until it is used), the phone's
		// registration, the notice and relationships of the registration, the account itself
		server.add("validateParentPhone", (request, store) ->
				SchoolServer.ok(store.where("newstu_parents", "pi_phone", String.valueOf(request.get("phone"))).size()));
		server.add("getRegisterValidateNum", (request, store) -> {
			String phone = request.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return SchoolServer.error("1", "手机号有误");
			}
			store.delete("newstu_sms_codes", "phone", phone);
			store.insert("newstu_sms_codes", new JSONObject().put("phone", phone)
					.put("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000))));
			return msg("验证码已发送");
		});
		server.add("validateParentValidateCode", (request, store) -> {
			JSONObject parent = store.first("newstu_parents", "pi_phone", String.valueOf(request.get("phone")));
			if (parent == null || !codeMatches(store, request)) {
				return SchoolServer.error("1", "验证码错误");
			}
			return account(parent);
		});
		server.add("validatePhoneChkNum", (request, store) -> {
			if (!codeMatches(store, request)) {
				return SchoolServer.ok(0);
			}
			store.insert("newstu_verified_phones", new JSONObject().put("phone", request.get("phone")));
			return SchoolServer.ok(1);
		});
		server.add("updateParentPhone", (request, store) -> {
			JSONObject parent = store.first("newstu_parents", "pi_user", String.valueOf(request.get("userid")));
			if (parent == null || !codeMatches(store, request)) {
				return SchoolServer.ok(0);
			}
			parent.put("pi_phone", request.get("phone"));
			return SchoolServer.ok(1);
		});
		server.add("getParentNotice", (request, store) -> SchoolServer.ok(store.record("newstu_parent_notice")));
		server.add("getParentRelationship", (request, store) -> SchoolServer.ok(store.table("newstu_relationships")));
		// a parent's registration: a verified phone, a known student, a free account name
		server.add("validateParent", (request, store) -> {
			JSONObject student = store.first("newstu_students", "yhbh", String.valueOf(request.get("userid")));
			JSONObject relationship = store.first("newstu_relationships", "dk_id", String.valueOf(request.get("dkid")));
			String phone = String.valueOf(request.get("phone"));
			String refused = store.first("newstu_verified_phones", "phone", phone) == null ? "手机号未验证"
					: student == null ? "无该学生信息" : relationship == null ? "请选择您跟学生的关系"
					: store.first("newstu_parents", "pi_user", String.valueOf(request.get("parentid"))) != null
					? "该用户名已被注册" : null;
			if (refused != null) {
				return SchoolServer.ok(0).put("msg", refused);
			}
			store.delete("newstu_verified_phones", "phone", phone);
			store.insert("newstu_parents", new JSONObject().put("pi_user", request.get("parentid"))
					.put("pi_pwd", request.get("password")).put("pi_name", request.get("username"))
					.put("pi_cardid", request.get("card")).put("pi_phone", phone)
					.put("pi_stuyhbh", student.getString("yhbh")).put("stuname", student.optString("xm"))
					.put("dk_id", relationship.getString("dk_id")).put("dk_name", relationship.getString("dk_name"))
					.put("pi_scode", store.record("newstu_parent_notice").optString("schoolCode")));
			return SchoolServer.ok(1).put("msg", "注册成功");
		});
		// a parent's sign-in by account and password (its MD5, as the app sends it)
		server.add("validateParentByUseridAndPwd", (request, store) -> {
			JSONObject parent = store.first("newstu_parents", "pi_user", String.valueOf(request.get("userid")));
			if (parent == null || !parent.optString("pi_pwd").equals(request.get("password"))) {
				return SchoolServer.error("1", "账号或密码错误");
			}
			return account(parent);
		});
		// parents who forgot their account: found by the student's name and the parent's ID card
		server.add("getParentAccountAndPwd", (request, store) -> {
			for (JSONObject parent : store.where("newstu_parents", "pi_cardid", String.valueOf(request.get("picardid")))) {
				if (parent.optString("stuname").equals(request.get("stuname"))) {
					return SchoolServer.ok(new JSONObject().put("pi_user", parent.optString("pi_user")));
				}
			}
			return SchoolServer.ok(new org.json.JSONArray());
		});
		// the new students' sign-in (exam number and the ID card's last digits), unless the
		// general sign-in of the app serves it
		if (!server.commandNames().contains("verifyAPPUserWithUUID")) {
			server.add("verifyAPPUserWithUUID", (request, store) -> {
				JSONObject row = store.first("newstu_students", "ksh", String.valueOf(request.get("userid")));
				if (row == null || !row.optString("idcard").equals(request.get("password"))) {
					return SchoolServer.error("1", "账号或密码错误");
				}
				return SchoolServer.ok("").put("web_token", "W" + UUID.randomUUID()).put("token", "T" + UUID.randomUUID());
			});
		}
	}
}

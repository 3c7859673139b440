// Stand-in for the school's servers: new students' check-in (fees, green channel, profile, photo,
// phone prompt, sign-in) and parents' account recovery.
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
		return row != null ? row : store.first("newstu_students", "kh", id);
	}

	private static JSONObject msg(String msg) throws JSONException {
		return SchoolServer.ok("").put("msg", msg);
	}

	static void register(final SchoolServer server) {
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
		// the picture upload of the personal centre: the file is kept, its address answered
		server.add("upload_image.php", (request, store) -> {
			byte[] image = request.files.get("image");
			if (image == null || image.length == 0) {
				return SchoolServer.error("1", "没有图片");
			}
			String name = UUID.randomUUID() + ".jpg";
			store.insert("newstu_uploads", new JSONObject().put("name", name).put("size", image.length)
					.put("filename", request.get("filename")));
			return SchoolServer.ok(new JSONObject().put("IRIURL", "http://" + request.host + "/files/photo/thumb/" + name));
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

// Stand-in for the school's servers: sign-in (SSO), the user's profile and menu, token refresh, one-key
// and QR sign-in, and the home screen's banner, reminders and unread counts.
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LoginCommands {
	private LoginCommands() {
	}

	static void register(final SchoolServer server) {
		// account and password (users), a new student's exam number and ID card, or a parent's account
		server.add("verifyAPPUserWithUUID", (request, store) -> {
			String userid = String.valueOf(request.get("userid"));
			JSONObject user = store.first("login_users", "userid", userid);
			if (user != null && user.optString("password").equals(request.get("password"))) {
				return signedIn(store, user.getString("ROLE_ID"));
			}
			JSONObject student = store.first("newstu_students", "ksh", userid);
			if (student != null && student.optString("idcard").equals(request.get("password"))) {
				return signedIn(store, userid);
			}
			// a registered parent (the parents' table keeps the password's MD5)
			JSONObject parent = store.first("newstu_parents", "pi_user", userid);
			if (parent != null && parent.optString("pi_pwd").equals(md5(String.valueOf(request.get("password"))))) {
				return signedIn(store, userid);
			}
			return SchoolServer.error("1", "账号或密码错误");
		});
		// the one-key sign-in's token names the phone; the user with that phone is signed in (the
		// request signed with MD5 twice over token, time stamp and the app's salt)
		server.add("onePass", (request, store) -> {
			String[] token = String.valueOf(request.get("loginToken")).split(":");
			String sign = md5(md5(request.get("loginToken") + request.get("ts") + "SIGN_SALT_PLACEHOLDER"));
			JSONObject user = token.length == 3 && "phone".equals(token[0]) && sign.equals(request.get("sign"))
					? store.first("login_users", "SJH", token[1]) : null;
			if (user == null) {
				return SchoolServer.error("1", "本机号码未绑定账号");
			}
			return signedIn(store, user.getString("ROLE_ID")).put("userid", user.getString("userid"));
		});
		// a saved session: the tokens it holds give new ones; unknown tokens end it
		server.add("refreshAppToken", (request, store) -> {
			JSONObject session = store.first("login_sessions", "token", String.valueOf(request.get("ori_token")));
			if (session == null || !session.optString("uid").equals(request.get("uid"))) {
				return SchoolServer.error("sys_auth_cplus_0x0000570000", "登录已失效,请重新登录");
			}
			store.delete("login_sessions", "token", session.getString("token"));
			return signedIn(store, session.getString("uid"));
		});
		server.add("queryUserInfo", (request, store) -> {
			JSONObject user = user(store, request.decoded("username"));
			if (user == null) {
				return SchoolServer.error("1", "用户不存在");
			}
			JSONObject profile = new JSONObject(user.toString());
			profile.remove("password");
			JSONObject answer = SchoolServer.ok(new JSONObject().put("canModifyPassword", true).put("canPayNetFee", false)
					.put("samUserInfo", ""));
			answer.put("roleInfo", new JSONArray().put(profile));
			answer.put("isTalk", user.optInt("isTalk"));
			answer.put("isOneNet", "1");
			// where the app uploads images: this server's upload_image.php under each address
			answer.put("uploadUrl", "http://" + request.host + "/").put("personUrl", "http://" + request.host + "/person/")
					.put("photowallUrl", "http://" + request.host + "/photowall/");
			answer.put("Encrypt", store.record("login_password_rules"));
			answer.put("newAppInfo", menu(store, user.optInt("ROLE_TYPE")));
			// a phone is required of users without one; a new student's and their parents' bound accounts
			answer.put("userPhoneBandType", store.record("main_phone_binding").optInt("userPhoneBandType"));
			answer.put("countStuBinding", store.where("newstu_students", "yhbh", user.getString("ROLE_ID")).size());
			answer.put("countParentBinding", store.where("newstu_parents", "pi_stuyhbh", user.getString("ROLE_ID")).size());
			return answer;
		});
		// the banners, each linking to its page on this server
		server.add("getBannerInfo", (request, store) -> {
			JSONArray banners = new JSONArray();
			for (int i = 0; i < store.table("login_banners").length(); i++) {
				JSONObject banner = new JSONObject(store.table("login_banners").getJSONObject(i).toString());
				banners.put(banner.put("contentUrl", "http://" + request.host + banner.getString("contentUrl")));
			}
			return SchoolServer.ok(banners);
		});
		// the reminders of the user, newest first, paged
		server.add("showDynamicAlerts", (request, store) -> {
			List<JSONObject> rows = store.where("login_alerts", "OUT_YHBH", String.valueOf(request.get("userid")));
			rows.sort((a, b) -> b.optString("OUT_PWBCREATETIME").compareTo(a.optString("OUT_PWBCREATETIME")));
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
		// unread reminders per function id, of the user whose session the request's cookie carries
		server.add("getUnreadCountForMain", (request, store) -> {
			JSONObject counts = new JSONObject();
			String uid = sessionUser(store, request.cookie);
			for (JSONObject alert : store.where("login_alerts", "OUT_YHBH", String.valueOf(uid))) {
				String id = String.valueOf(alert.optInt("OUT_AIID"));
				counts.put(id, counts.optLong(id) + 1);
			}
			return SchoolServer.ok(counts);
		});
		// a web page's sign-in code (QR), confirmed by the user signed in on the app
		server.add("checkQRUUID", (request, store) -> {
			JSONObject session = store.first("login_sessions", "token", String.valueOf(request.get("token")));
			if (session == null) {
				return SchoolServer.error("1", "登录已失效,请重新登录");
			}
			return confirm(store, request.get("uuid"), session.getString("uid"));
		});
		// the same, confirmed by the app's user with a current code and the portal-encrypted password
		server.add("phoneLogin", (request, store) -> {
			JSONObject user = user(store, String.valueOf(request.get("uname")));
			if (user == null || !SignCommands.totpMatches(request.get("upwd"), "60")
					|| !user.optString("password").equals(portalDecrypt(String.valueOf(request.get("password"))))) {
				return SchoolServer.error("1", "用户名或密码错误");
			}
			JSONObject answer = confirm(store, request.get("uuid"), user.getString("ROLE_ID"));
			return "0".equals(answer.getString("code")) ? answer.put("code", "0x000000") : answer;
		});
	}

	/** AES/CBC/PKCS5 of Base64 text with the portal's key and IV (the app's AppConfig.portalSecret, cipherIv). */
	private static String portalDecrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PORTAL_SECRET_16".getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec("IV_PLACEHOLDER16".getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static String md5(String text) {
		StringBuilder hex = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return hex.toString();
	}

	/** Confirms a code that a web login issued (main_qr_codes) and that nobody confirmed yet. */
	private static JSONObject confirm(Store store, String uuid, String uid) throws JSONException {
		if (store.first("main_qr_codes", "uuid", String.valueOf(uuid)) == null
				|| store.first("login_qr_confirmed", "uuid", String.valueOf(uuid)) != null) {
			return SchoolServer.error("1", "二维码已失效");
		}
		JSONObject row = new JSONObject().put("uuid", String.valueOf(uuid)).put("uid", uid);
		store.insert("login_qr_confirmed", row);
		return SchoolServer.ok(row);
	}

	/** The user of the session whose token the cookie's APPCTTICKET holds, null if none. */
	static String sessionUser(Store store, String cookie) {
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && "APPCTTICKET".equals(pair[0])) {
					JSONObject session = store.first("login_sessions", "token", pair[1]);
					return session == null ? null : session.optString("uid");
				}
			}
		}
		return null;
	}

	static JSONObject user(Store store, String username) throws JSONException {
		JSONObject user = store.first("login_users", "userid", username);
		user = user != null ? user : store.first("login_users", "ROLE_ID", username);
		// a new student signed in by exam number (role type 4)
		JSONObject student = user != null ? null : store.first("newstu_students", "ksh", username);
		if (student != null) {
			return new JSONObject().put("userid", username).put("ROLE_ID", student.getString("yhbh"))
					.put("ROLE_USERNAME", student.optString("xm")).put("ROLE_TYPE", 4).put("XB", "男".equals(student.optString("sex")) ? "1" : "2")
					.put("SJH", student.optString("phone")).put("YZSJ", student.optString("phone"));
		}
		// a parent (role type 5), signed in by account or, by the texted code, by phone
		JSONObject parent = user != null ? null : store.first("newstu_parents", "pi_user", username);
		parent = user != null || parent != null ? parent : store.first("newstu_parents", "pi_phone", username);
		return parent == null ? user : new JSONObject().put("userid", parent.getString("pi_user")).put("ROLE_ID", parent.getString("pi_user"))
				.put("ROLE_USERNAME", parent.optString("pi_name")).put("NICKNAME", parent.optString("pi_name")).put("ROLE_TYPE", 5)
				.put("SJH", parent.optString("pi_phone")).put("YZSJ", parent.optString("pi_phone"));
	}

	private static JSONObject signedIn(Store store, String uid) throws JSONException {
		JSONObject session = new JSONObject().put("uid", uid).put("token", "T" + UUID.randomUUID())
				.put("web_token", "W" + UUID.randomUUID());
		store.insert("login_sessions", session);
		return SchoolServer.ok("").put("web_token", session.getString("web_token"))
				.put("token", session.getString("token")).put("yhbh", uid);
	}

	/** The functions of a role as the app's menu: each group, and the hot ones as the first group of "hot". */
	private static JSONObject menu(Store store, int roleType) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray hot = new JSONArray();
		JSONArray functions = store.table("login_functions");
		for (int i = 0; i < functions.length(); i++) {
			JSONObject function = functions.getJSONObject(i);
			String roles = function.optString("roles", "");
			if (!roles.isEmpty() && !("," + roles + ",").contains("," + roleType + ",")) {
				continue;
			}
			JSONObject bean = new JSONObject(function.toString()).put("ras_enable", true).put("rsa_enable", true);
			JSONObject group = null;
			for (int g = 0; g < groups.length(); g++) {
				if (groups.getJSONObject(g).getInt("ag_id") == bean.getInt("ag_id")) {
					group = groups.getJSONObject(g);
				}
			}
			if (group == null) {
				group = new JSONObject().put("ag_id", bean.getInt("ag_id")).put("ag_name", bean.optString("ag_name"))
						.put("sds_coded", new JSONArray());
				groups.put(group);
			}
			group.getJSONArray("sds_coded").put(bean);
			if (bean.optBoolean("hot")) {
				hot.put(bean);
			}
		}
		return new JSONObject().put("file", groups).put("zdy", new JSONArray())
				.put("hot", new JSONArray().put(new JSONObject().put("ag_id", 0).put("ag_name", "热门应用").put("sds_coded", hot)));
	}
}

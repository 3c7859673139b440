// Stand-in for the school's servers: notices (SMS/WeChat), official documents, the portal's webmail
// sign-on and the library's borrow list.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class NoticeCommands {
	private NoticeCommands() {
	}

	static void register(final SchoolServer server) {
		registerNotices(server);
		registerDocuments(server);
		// the portal's mail sign-on: data = AES("ROLE_ID&scode=..&reqControl=CoreMail", the app's key)
		server.add("appRequestCoreMailApi", (request, store) -> {
			String[] fields = aesDecrypt(request.get("data"), "").split("&");
			JSONObject account = store.first("notice_mail_accounts", "userid", fields[0]);
			JSONObject answer = new JSONObject();
			if (account == null || fields.length < 3 || !fields[2].equals("reqControl=CoreMail")) {
				answer.put("Status", "1");
				answer.put("Messages", "未开通邮箱");
				return answer;
			}
			answer.put("Status", "");
			answer.put("JumpUrl", "http://" + request.host + "/files/notice_mail.html?mailbox=" + account.getString("mailbox"));
			answer.put("JumpDomain", "http://" + request.host);
			answer.put("CookieName", "Coremail.sid");
			answer.put("CookieValue", account.getString("sid"));
			return answer;
		});
		// the dormitory notices, newest first
		// books borrowed by the user: state 0 not returned, 1 returned; date is today
		server.add("showMyBorrowList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : store.where("notice_books", "userid", request.get("userid"))) {
				if (row.optString("state").equals(request.get("state"))) {
					rows.add(row);
				}
			}
			JSONObject answer = SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
			answer.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return answer;
		});
	}

	private static void registerNotices(SchoolServer server) {
		server.add("getSmsMessageSendAuth", (request, store) -> {
			JSONObject person = store.first("notice_persons", "yhbh", request.get("userid"));
			return SchoolServer.ok(person != null && person.optBoolean("canSend") ? 1 : 0);
		});
		// the user's notices: smstype 1 sent at once, 2 scheduled
		server.add("getSmsMessageNonStartTiming", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject message : store.where("notice_sms", "sendUserId", request.get("fromto"))) {
				if (message.optString("smstype").equals(request.get("smstype"))) {
					rows.add(0, withCounts(store, message));
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		server.add("getSmsMessageCheckList", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject message : store.where("notice_sms", "checkUserId", request.get("checkUserId"))) {
				rows.put(withCounts(store, message));
			}
			return SchoolServer.ok(rows);
		});
		server.add("getSmsMessageCheckUsers", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject person : store.where("notice_persons", "checker", "true")) {
				rows.put(new JSONObject().put("yhbh", person.get("yhbh")).put("xm", person.get("xm")));
			}
			return SchoolServer.ok(rows);
		});
		// the tree of recipients: departments under pId, then the people of department pId
		server.add("getSmsMessageSelectList", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject depart : store.where("notice_departments", "pId", request.get("pId"))) {
				rows.put(depart);
			}
			for (JSONObject person : store.where("notice_persons", "dept", request.get("pId"))) {
				rows.put(new JSONObject().put("id", person.get("yhbh")).put("name", person.get("xm")).put("pId", request.get("pId")));
			}
			return SchoolServer.ok(rows);
		});
		server.add("commonSendSmsMessageAndWechat", (request, store) -> {
			List<JSONObject> recipients = new ArrayList<>();
			for (String phone : request.get("phones").split(",")) {
				if (!phone.trim().isEmpty()) {
					recipients.add(new JSONObject().put("from_num", phone.trim()));
				}
			}
			for (String selected : request.get("selectUsers").split(";")) {
				if (selected.contains(":")) {
					addPeople(store, selected.substring(selected.indexOf(':') + 1), recipients);
				}
			}
			if (recipients.isEmpty()) {
				return SchoolServer.error("no_receiver", "请选择发送人");
			}
			boolean scheduled = request.get("sendTimeType").equals("1");
			JSONObject message = new JSONObject();
			message.put("content", request.get("content"));
			message.put("sendUserId", request.get("sendUserId"));
			message.put("sendtime", scheduled ? Long.parseLong(request.get("sendTime")) : System.currentTimeMillis());
			message.put("smstype", scheduled ? 2 : 1);
			message.put("auditstatus", request.get("needCheck").equals("1") ? 0 : 3);
			message.put("checkUserId", request.get("checkUserId"));
			message.put("wechatType", request.get("wechatType"));
			message.put("type", 1);
			return SchoolServer.ok(new JSONObject().put("id", send(store, message, recipients)));
		});
		server.add("getSmsMessageNoReply", (request, store) -> recipients(store, request, "ok"));
		server.add("getSmsMessageReplyFail", (request, store) -> recipients(store, request, "fail"));
		server.add("getSmsMessageUserSendInfo", (request, store) -> recipients(store, request, null));
		server.add("getSmsMessageGroup", (request, store) -> {
			List<JSONObject> people = new ArrayList<>();
			for (String yhbh : request.get("strs").split(",")) {
				addPeople(store, yhbh, people);
			}
			return SchoolServer.ok(Store.page(people, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		// sends the notice again to those who did not reply or whom it did not reach
		server.add("smsReSendDoubleMsg", (request, store) -> {
			JSONObject old = store.first("notice_sms", "id", request.get("oldID"));
			if (old == null) {
				return SchoolServer.error("no_message", "通知不存在");
			}
			List<JSONObject> again = new ArrayList<>();
			for (JSONObject recipient : store.where("notice_sms_recipients", "msgId", old.getString("id"))) {
				if (!recipient.optBoolean("replied")) {
					again.add(new JSONObject().put("yhbh", recipient.optString("yhbh")).put("xm", recipient.optString("xm"))
							.put("from_num", recipient.optString("from_num")));
				}
			}
			JSONObject message = new JSONObject(old.toString());
			message.put("sendtime", System.currentTimeMillis());
			message.put("smstype", 1);
			message.put("resendOf", old.getString("id"));
			return SchoolServer.ok(new JSONObject().put("id", send(store, message, again)));
		});
	}

	/** Stores the notice and its recipients; a number that isn't 11 digits can't be reached. */
	private static String send(Store store, JSONObject message, List<JSONObject> recipients) throws JSONException {
		String id = "sms" + (store.table("notice_sms").length() + 1);
		message.put("id", id);
		store.insert("notice_sms", message);
		for (JSONObject recipient : recipients) {
			boolean reached = recipient.optString("from_num").matches("1\\d{10}");
			recipient.put("msgId", id);
			recipient.put("sendState", reached ? "ok" : "fail");
			recipient.put("delivermsg", reached ? "" : "号码无效");
			store.insert("notice_sms_recipients", recipient);
		}
		return id;
	}

	private static void addPeople(Store store, String id, List<JSONObject> into) throws JSONException {
		JSONObject person = store.first("notice_persons", "yhbh", id);
		if (person != null) {
			into.add(new JSONObject().put("yhbh", id).put("xm", person.get("xm")).put("from_num", person.get("sj")));
			return;
		}
		for (JSONObject member : store.where("notice_persons", "dept", id)) {
			addPeople(store, member.getString("yhbh"), into);
		}
		for (JSONObject child : store.where("notice_departments", "pId", id)) {
			addPeople(store, child.getString("id"), into);
		}
	}

	private static JSONObject withCounts(Store store, JSONObject message) throws JSONException {
		int ok = 0, no = 0, replied = 0;
		for (JSONObject recipient : store.where("notice_sms_recipients", "msgId", message.getString("id"))) {
			if (recipient.optString("sendState").equals("ok")) {
				ok++;
			} else {
				no++;
			}
			replied += recipient.optBoolean("replied") ? 1 : 0;
		}
		return new JSONObject(message.toString()).put("count_ok", ok).put("count_no", no).put("count", replied);
	}

	/** The recipients of the notice (token) in the state; "ok" means reached and not replied. */
	private static JSONObject recipients(Store store, Request request, String state) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject recipient : store.where("notice_sms_recipients", "msgId", request.get("token"))) {
			if (state == null || (recipient.optString("sendState").equals(state) && !recipient.optBoolean("replied"))) {
				rows.add(recipient);
			}
		}
		return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
	}

	private static void registerDocuments(SchoolServer server) {
		server.add("getDocTypeList", (request, store) -> SchoolServer.ok(store.table("notice_doc_types")));
		// the search tags: one group per type (1 department, 4 document type)
		server.add("getDocumentInfo", (request, store) -> {
			JSONArray departs = new JSONArray();
			List<String> seen = new ArrayList<>();
			JSONArray docs = store.table("notice_docs");
			for (int i = 0; i < docs.length(); i++) {
				String depart = docs.getJSONObject(i).getString("releaseDepart");
				if (!seen.contains(depart)) {
					seen.add(depart);
					departs.put(new JSONObject().put("name", depart).put("code", depart));
				}
			}
			JSONArray types = new JSONArray();
			JSONArray typeRows = store.table("notice_doc_types");
			for (int i = 0; i < typeRows.length(); i++) {
				types.put(typeRows.getJSONObject(i));
			}
			return SchoolServer.ok(new JSONArray()
					.put(new JSONObject().put("tagtitle", "发文部门").put("type", 1).put("tagArr", departs))
					.put(new JSONObject().put("tagtitle", "公文类型").put("type", 4).put("tagArr", types)));
		});
		// type 0 all, 1 by department, 3 by text in title or content, 4 by document type
		server.add("searchDocumentListByInput", (request, store) -> {
			String user = request.tokenUser();
			String keyword = request.get("keyword");
			int type = request.getInt("type", 0);
			List<JSONObject> rows = new ArrayList<>();
			JSONArray docs = store.table("notice_docs");
			for (int i = docs.length() - 1; i >= 0; i--) {
				JSONObject doc = docs.getJSONObject(i);
				boolean match = type == 1 ? doc.getString("releaseDepart").equals(keyword)
						: type == 3 ? doc.getString("title").contains(keyword) || doc.getString("content").contains(keyword)
						: type == 4 ? doc.getString("docType").equals(keyword) : true;
				if (match) {
					JSONObject row = new JSONObject();
					for (String key : new String[]{"id", "title", "releaseTime", "releaseDepart", "attachAddress"}) {
						row.put(key, doc.get(key));
					}
					row.put("attachcount", doc.getJSONArray("attchment").length());
					row.put("state", hasRead(store, doc.getString("id"), user) ? "1" : "0");
					rows.add(row);
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 15)));
		});
		server.add("addHaveReadByWeek", (request, store) -> {
			String user = request.tokenUser();
			JSONArray docs = store.table("notice_docs");
			for (int i = 0; i < docs.length(); i++) {
				String id = docs.getJSONObject(i).getString("id");
				if (!hasRead(store, id, user)) {
					store.insert("notice_doc_reads", new JSONObject().put("docid", id).put("userid", user));
				}
			}
			return SchoolServer.ok("");
		});
		server.add("getDocumentInfoById", (request, store) -> {
			JSONObject doc = store.first("notice_docs", "id", request.get("id"));
			if (doc == null) {
				return SchoolServer.error("no_document", "公文不存在");
			}
			JSONObject data = new JSONObject(doc.toString());
			JSONArray attachments = data.getJSONArray("attchment");
			for (int i = 0; i < attachments.length(); i++) {
				JSONObject attachment = attachments.getJSONObject(i);
				attachment.put("attachAddress", "http://" + request.host + attachment.getString("attachAddress"));
			}
			data.put("readcount", store.where("notice_doc_reads", "docid", doc.getString("id")).size());
			return SchoolServer.ok(data);
		});
		server.add("addDocReadCount", (request, store) -> {
			JSONObject doc = store.first("notice_docs", "id", request.get("docid"));
			if (doc == null) {
				return SchoolServer.error("no_document", "公文不存在");
			}
			if (!hasRead(store, doc.getString("id"), request.get("userid"))) {
				store.insert("notice_doc_reads", new JSONObject().put("docid", doc.getString("id")).put("userid", request.get("userid")));
			}
			doc.put("downloadcount", doc.optInt("downloadcount") + 1);
			return SchoolServer.ok("");
		});
	}

	private static boolean hasRead(Store store, String docid, String user) {
		for (JSONObject read : store.where("notice_doc_reads", "docid", docid)) {
			if (read.optString("userid").equals(user)) {
				return true;
			}
		}
		return false;
	}

	/** AES/ECB/PKCS5 with the key zero-padded to 16 bytes, Base64 text: the app's cipher. */
	static String aesDecrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}
}

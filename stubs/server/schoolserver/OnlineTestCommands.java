// Stand-in for the school's servers: online exams (paper files, answer sheets), the exam-system ("ole") exams and class tests.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Papers and answer keys are stored plainly in the data and sent as files encrypted with AES/CBC/PKCS5
 * (Base64 text) under the exam's key and IV, which only its students get. Tables: exam_exams and
 * exam_sheets (paper-file exams), exam_ole, exam_ole_signups, exam_ole_answers, exam_ole_results
 * (exam system), exam_classtests, exam_classtest_students, exam_courses, exam_points, exam_bank,
 * exam_classes (class tests).
 */
final class OnlineTestCommands {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss+08";

	private OnlineTestCommands() {
	}

	static void register(final SchoolServer server) {
		registerExams(server);
		registerOle(server);
		registerClassTests(server);
		registerClassTestAdmin(server);
	}

	// --- paper-file exams (onlinetest/) ---

	private static void registerExams(SchoolServer server) {
		server.add("getExamInfo", (request, store) -> {
			String user = request.tokenUser();
			List<JSONObject> mine = new ArrayList<>();
			JSONArray all = store.table("exam_exams");
			for (int i = 0; i < all.length(); i++) {
				JSONObject exam = all.getJSONObject(i);
				if (contains(exam.optJSONArray("students"), user)) {
					JSONObject row = pick(exam, "exam_id", "tpi_id", "exam_type", "exam_name", "exam_total_point",
							"exam_duration", "exam_pass_point", "ex_creator", "ex_describe");
					// "today" in a time of the data is the day the server runs
					String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
					row.put("ex_start_time", exam.getString("ex_start_time").replace("today", today));
					row.put("ex_end_time", exam.getString("ex_end_time").replace("today", today));
					row.put("tpi_aesfile_path", "exam/examPaperFile?tpi_id=" + exam.get("tpi_id"));
					row.put("tpi_dafile_path", "exam/examAnswerFile?tpi_id=" + exam.get("tpi_id"));
					JSONObject sheet = sheet(store, exam.getString("exam_id"), user);
					row.put("acb_approved", sheet == null ? 1 : sheet.getInt("acb_approved"));
					row.put("acb_point", sheet == null ? 0 : sheet.getDouble("acb_point"));
					mine.add(row);
				}
			}
			// page counts from 0 here
			return SchoolServer.ok(Store.page(mine, request.getInt("page", 0) + 1, request.getInt("pageCount", 10)));
		});
		server.add("getAeskeyInfo", (request, store) -> {
			JSONObject exam = store.first("exam_exams", "exam_id", request.get("examid"));
			if (exam == null || !contains(exam.optJSONArray("students"), request.tokenUser())
					|| !exam.optString("tpi_id").equals(request.get("pageid"))) {
				return SchoolServer.error("exam_not_yours", "没有该考试");
			}
			return SchoolServer.ok(new JSONObject().put("tpi_aeskey", exam.get("aeskey")).put("tpi_aesiv", exam.get("aesiv")));
		});
		server.add("examPaperFile", (request, store) -> {
			JSONObject exam = store.first("exam_exams", "tpi_id", request.get("tpi_id"));
			return exam == null ? SchoolServer.error("no_paper", "没有试卷") : encrypted(exam, exam.getJSONArray("paper").toString());
		});
		server.add("examAnswerFile", (request, store) -> {
			JSONObject exam = store.first("exam_exams", "tpi_id", request.get("tpi_id"));
			return exam == null ? SchoolServer.error("no_paper", "没有试卷") : encrypted(exam, exam.getJSONObject("answer").toString());
		});
		server.add("examAudioFile", (request, store) -> {
			File file = new File(SchoolServer.dataDir(), "files/exam/" + new File(request.get("name")).getName());
			try {
				return SchoolServer.raw(Files.readAllBytes(file.toPath()));
			} catch (java.io.IOException e) {
				return SchoolServer.error("no_file", "没有文件");
			}
		});
		// the answer sheet graded on the device: kept as sent, its state and points shown in the list
		server.add("addExamAnswerCache", (request, store) -> {
			String user = request.tokenUser();
			JSONObject sent = new JSONObject(request.get("stuansers"));
			JSONObject exam = store.first("exam_exams", "exam_id", request.get("examId"));
			if (exam == null || !contains(exam.optJSONArray("students"), user)) {
				return SchoolServer.error("exam_not_yours", "没有该考试");
			}
			JSONObject sheet = sheet(store, request.get("examId"), user);
			if (sheet == null) {
				sheet = new JSONObject().put("exam_id", request.get("examId")).put("userid", user);
				store.insert("exam_sheets", sheet);
			}
			sheet.put("tpi_id", request.get("examPaperId"));
			sheet.put("acb_approved", sent.optInt("acb_approved", 4));
			sheet.put("acb_point", sent.optDouble("my_point", 0));
			sheet.put("acb_cheat", sent.optInt("acb_cheat"));
			sheet.put("answers", sent);
			return SchoolServer.ok("");
		});
		server.add("CountingPointsAnswers", (request, store) -> {
			JSONObject sheet = sheet(store, request.get("examId"), request.tokenUser());
			return sheet == null ? SchoolServer.error("no_sheet", "未交卷")
					: SchoolServer.ok(new JSONObject().put("acb_point", sheet.get("acb_point")));
		});
	}

	private static JSONObject sheet(Store store, String examId, String user) {
		for (JSONObject row : store.where("exam_sheets", "exam_id", examId)) {
			if (user.equals(row.optString("userid"))) {
				return row;
			}
		}
		return null;
	}

	// --- the exam system (onLineTestSystem/): sign-up, one question at a time, graded here ---

	private static void registerOle(SchoolServer server) {
		server.add("oleGetOnlineExamList", (request, store) -> {
			String user = request.tokenUser();
			JSONArray out = new JSONArray();
			JSONArray all = store.table("exam_ole");
			for (int i = 0; i < all.length(); i++) {
				JSONObject exam = all.getJSONObject(i);
				JSONObject signup = oleRow(store, "exam_ole_signups", exam, user);
				if (contains(exam.optJSONArray("students"), user) || signup != null && signup.optInt("sh_state") == 1) {
					JSONObject row = oleRow(exam);
					row.put("acb_state", oleRow(store, "exam_ole_results", exam, user) == null ? 1 : 2);
					out.put(row);
				}
			}
			return SchoolServer.ok(out);
		});
		server.add("oleGetOnlineExamListWithCanSignUp", (request, store) -> {
			JSONArray out = new JSONArray();
			JSONArray all = store.table("exam_ole");
			for (int i = 0; i < all.length(); i++) {
				JSONObject exam = all.getJSONObject(i);
				if (exam.optBoolean("ei_signup")) {
					JSONObject signup = oleRow(store, "exam_ole_signups", exam, request.tokenUser());
					out.put(oleRow(exam).put("sh_state", signup == null ? 100 : signup.getInt("sh_state")));
				}
			}
			return SchoolServer.ok(out);
		});
		server.add("oleSignUpOnlineExam", (request, store) -> {
			JSONObject exam = store.first("exam_ole", "ei_id", request.get("examID"));
			if (exam == null || !exam.optBoolean("ei_signup")) {
				return SchoolServer.error("no_signup", "该考试不能报名");
			}
			if (oleRow(store, "exam_ole_signups", exam, request.tokenUser()) != null) {
				return SchoolServer.error("signed_up", "已报名");
			}
			// a new sign-up waits for review (0)
			store.insert("exam_ole_signups", new JSONObject().put("ei_id", exam.get("ei_id"))
					.put("userid", request.tokenUser()).put("sh_state", 0));
			return SchoolServer.ok("");
		});
		server.add("oleGetExamCard", (request, store) -> {
			JSONObject exam = oleExam(store, request);
			if (exam == null) {
				return SchoolServer.error("exam_not_yours", "没有该考试");
			}
			JSONArray groups = new JSONArray();
			JSONArray questions = exam.getJSONArray("questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				JSONObject group = null;
				for (int g = 0; g < groups.length(); g++) {
					if (groups.getJSONObject(g).getInt("eqt_id") == q.getInt("eqt_id")) {
						group = groups.getJSONObject(g);
					}
				}
				if (group == null) {
					group = new JSONObject().put("eqt_id", q.get("eqt_id")).put("eqt_name", q.get("eqt_name"))
							.put("data", new JSONArray());
					groups.put(group);
				}
				JSONObject answer = oleAnswer(store, exam, request.tokenUser(), q.getInt("ai_id"));
				group.getJSONArray("data").put(new JSONObject().put("ai_id", q.get("ai_id")).put("ai_order", i + 1)
						.put("eqt_id", q.get("eqt_id")).put("eqt_name", q.get("eqt_name"))
						.put("sfzd", answer == null || answer.optString("ai_options").isEmpty() ? 0 : 1));
			}
			return SchoolServer.ok(groups);
		});
		server.add("oleGetExamQuestion", (request, store) -> {
			JSONObject exam = oleExam(store, request);
			JSONObject q = exam == null ? null : oleQuestion(exam, request.getInt("ai_id", -1));
			if (q == null) {
				return SchoolServer.error("no_question", "没有该试题");
			}
			String user = request.tokenUser();
			JSONObject answer = oleAnswer(store, exam, user, q.getInt("ai_id"));
			JSONObject row = pick(q, "ai_id", "eqt_id", "eqt_name", "li_content", "score");
			JSONArray options = new JSONArray();
			JSONArray all = q.getJSONArray("data");
			for (int i = 0; i < all.length(); i++) {
				options.put(pick(all.getJSONObject(i), "oi_id", "oi_content"));
			}
			row.put("data", options).put("ai_options", answer == null ? "" : answer.getString("ai_options"))
					.put("tpi_id", exam.get("tpi_id")).put("acb_id", exam.get("ei_id") + "_" + user)
					.put("count", exam.getJSONArray("questions").length())
					.put("acb_state", oleRow(store, "exam_ole_results", exam, user) == null ? 1 : 2);
			return SchoolServer.ok(row);
		});
		server.add("oleSaveExamAnswer", (request, store) -> {
			JSONObject exam = oleExam(store, request);
			if (exam == null || oleQuestion(exam, request.getInt("ai_id", -1)) == null) {
				return SchoolServer.error("no_question", "没有该试题");
			}
			if (oleRow(store, "exam_ole_results", exam, request.tokenUser()) != null) {
				return SchoolServer.error("submitted", "已交卷");
			}
			JSONObject answer = oleAnswer(store, exam, request.tokenUser(), request.getInt("ai_id", -1));
			if (answer == null) {
				answer = new JSONObject().put("ei_id", exam.get("ei_id")).put("userid", request.tokenUser())
						.put("ai_id", request.getInt("ai_id", -1));
				store.insert("exam_ole_answers", answer);
			}
			answer.put("ai_options", request.get("ai_options"));
			return SchoolServer.ok("");
		});
		// graded here: a question scores when the chosen options are exactly those with a value
		server.add("oleSubmitExam", (request, store) -> {
			JSONObject exam = oleExam(store, request);
			String user = request.tokenUser();
			if (exam == null) {
				return SchoolServer.error("exam_not_yours", "没有该考试");
			}
			if (oleRow(store, "exam_ole_results", exam, user) != null) {
				return SchoolServer.error("submitted", "已交卷");
			}
			double score = 0;
			JSONArray questions = exam.getJSONArray("questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				Set<String> right = new HashSet<>();
				JSONArray options = q.getJSONArray("data");
				for (int o = 0; o < options.length(); o++) {
					if (options.getJSONObject(o).optDouble("oi_value") > 0) {
						right.add(options.getJSONObject(o).getString("oi_id"));
					}
				}
				JSONObject answer = oleAnswer(store, exam, user, q.getInt("ai_id"));
				Set<String> chosen = new HashSet<>();
				for (String id : (answer == null ? "" : answer.getString("ai_options")).split(",")) {
					if (!id.trim().isEmpty()) {
						chosen.add(id.trim());
					}
				}
				if (!right.isEmpty() && right.equals(chosen)) {
					score += q.getDouble("score");
				}
			}
			store.insert("exam_ole_results", new JSONObject().put("ei_id", exam.get("ei_id")).put("userid", user)
					.put("tpi_id", exam.get("tpi_id")).put("score", score));
			return SchoolServer.ok(new JSONObject().put("tpi_id", exam.get("tpi_id")).put("score", score));
		});
	}

	/** The ole exam of the request (examID) if the user may take it. */
	private static JSONObject oleExam(Store store, Request request) throws JSONException {
		JSONObject exam = store.first("exam_ole", "ei_id", request.get("examID"));
		if (exam == null) {
			return null;
		}
		String user = request.tokenUser();
		JSONObject signup = oleRow(store, "exam_ole_signups", exam, user);
		return contains(exam.optJSONArray("students"), user) || signup != null && signup.optInt("sh_state") == 1 ? exam : null;
	}

	private static JSONObject oleRow(JSONObject exam) throws JSONException {
		return pick(exam, "ei_id", "ei_title", "ei_describe", "ei_starttime", "ei_endtime", "ei_remarks", "ei_type", "tpi_id")
				.put("in_time", System.currentTimeMillis());
	}

	private static JSONObject oleRow(Store store, String table, JSONObject exam, String user) {
		for (JSONObject row : store.where(table, "ei_id", exam.optString("ei_id"))) {
			if (user.equals(row.optString("userid"))) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject oleQuestion(JSONObject exam, int aiId) throws JSONException {
		JSONArray questions = exam.getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			if (questions.getJSONObject(i).getInt("ai_id") == aiId) {
				return questions.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject oleAnswer(Store store, JSONObject exam, String user, int aiId) {
		for (JSONObject row : store.where("exam_ole_answers", "ei_id", exam.optString("ei_id"))) {
			if (user.equals(row.optString("userid")) && row.optInt("ai_id") == aiId) {
				return row;
			}
		}
		return null;
	}

	// --- class tests: students ---

	private static void registerClassTests(SchoolServer server) {
		server.add("queryMyTestList", (request, store) -> {
			String user = request.tokenUser();
			List<JSONObject> rows = new ArrayList<>();
			// the tests he joined, and those released to his class that he has not joined yet
			JSONObject student = store.first("exam_students", "stdt_yhbh", user);
			JSONArray tests = store.table("exam_classtests");
			for (int i = 0; i < tests.length(); i++) {
				JSONObject test = tests.getJSONObject(i);
				JSONObject joined = joined(store, test.getString("st_id"), user);
				if (joined != null || student != null && contains(test.optJSONArray("classIds"), student.optString("bjm"))) {
					rows.add(classTestRow(test, joined));
				}
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		server.add("queryTestListByCreator", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject test : store.where("exam_classtests", "creator", request.tokenUser())) {
				rows.add(classTestRow(test, null));
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		server.add("queryTestByCode", (request, store) -> {
			JSONArray out = new JSONArray();
			for (JSONObject test : store.where("exam_classtests", "code", request.get("code").trim())) {
				out.put(classTestRow(test, joined(store, test.getString("st_id"), request.tokenUser())));
			}
			if (out.length() == 0) {
				return SchoolServer.error("no_test", "测试码无效");
			}
			return SchoolServer.ok(out);
		});
		// the key of a test's paper; a student gets it by taking the test (joining it, by code or by class)
		server.add("getTestAesKey", (request, store) -> {
			JSONObject test = store.first("exam_classtests", "st_id", request.get("st_id"));
			if (test == null) {
				return SchoolServer.error("no_test", "没有该测试");
			}
			String user = request.tokenUser();
			JSONObject joined = joined(store, test.getString("st_id"), user);
			if (joined == null) {
				JSONObject student = store.first("exam_students", "stdt_yhbh", user);
				boolean byCode = request.getInt("code", 0) == 1;
				if (student == null || !byCode && !contains(test.optJSONArray("classIds"), student.optString("bjm"))) {
					return SchoolServer.error("test_not_yours", "不能参加该测试");
				}
				joined = new JSONObject(student.toString()).put("st_id", test.get("st_id")).put("status", 0)
						.put("join_by_code", byCode ? "1" : "0");
				store.insert("exam_classtest_students", joined);
			}
			if (joined.optInt("status") == 0) {
				joined.put("status", 4).put("stdt_starttime", new SimpleDateFormat(TIME).format(new java.util.Date()));
			}
			return SchoolServer.ok(new JSONObject().put("st_aeskey", test.get("st_aeskey")).put("st_aesiv", test.get("st_aesiv")));
		});
		server.add("classTestPaperFile", (request, store) -> {
			JSONObject test = store.first("exam_classtests", "st_id", request.get("st_id"));
			if (test == null) {
				return SchoolServer.error("no_paper", "没有试卷");
			}
			JSONObject file = new JSONObject().put("paper", test.getJSONArray("paper").toString())
					.put("answer", test.getJSONObject("answer").toString());
			return encrypted(new JSONObject().put("aeskey", test.get("st_aeskey")).put("aesiv", test.get("st_aesiv")),
					file.toString());
		});
		server.add("submitTestSheet", (request, store) -> {
			JSONObject joined = joined(store, request.get("st_id"), request.tokenUser());
			if (joined == null) {
				return SchoolServer.error("test_not_yours", "未参加该测试");
			}
			JSONObject sheet = new JSONObject(request.get("anjson"));
			joined.put("status", 2).put("stdt_point", String.valueOf(sheet.optDouble("my_point", 0)))
					.put("stdt_approved", String.valueOf(sheet.optInt("acb_approved", 4)))
					.put("stdt_submit_time", new SimpleDateFormat(TIME).format(new java.util.Date()))
					.put("anjson", sheet);
			return SchoolServer.ok("");
		});
		server.add("queryOnekeyTestInfo", (request, store) -> SchoolServer.ok(store.table("exam_courses")));
		// a test made for the student from the course's question bank, taken at once
		server.add("onekeyCraeteTest", (request, store) -> {
			JSONObject course = store.first("exam_courses", "ci_id", request.get("onekeyId"));
			if (course == null) {
				return SchoolServer.error("no_course", "没有该课程");
			}
			JSONObject test = createTest(store, course.getString("ci_id"), "", allTypes(store, course.getString("ci_id")),
					request.tokenUser(), new JSONArray());
			JSONObject student = store.first("exam_students", "stdt_yhbh", request.tokenUser());
			JSONObject joined = new JSONObject(student == null ? "{}" : student.toString())
					.put("stdt_yhbh", request.tokenUser()).put("st_id", test.get("st_id")).put("status", 0);
			store.insert("exam_classtest_students", joined);
			return SchoolServer.ok(classTestRow(test, joined));
		});
	}

	private static JSONObject joined(Store store, String stId, String user) {
		for (JSONObject row : store.where("exam_classtest_students", "st_id", stId)) {
			if (user.equals(row.optString("stdt_yhbh"))) {
				return row;
			}
		}
		return null;
	}

	/** A class test as the lists show it; status 0 open, 1 not yet, 2 submitted, 3 over. */
	private static JSONObject classTestRow(JSONObject test, JSONObject joined) throws JSONException {
		JSONObject row = pick(test, "st_id", "st_name", "st_start_time", "st_end_time", "st_total_point", "exam_duration", "code");
		row.put("st_aesfile_path", "exam/classTestPaperFile?st_id=" + test.get("st_id"));
		long now = System.currentTimeMillis();
		int status;
		if (joined != null && joined.optInt("status") == 2) {
			status = 2;
		} else if (now < millis(test.getString("st_start_time"))) {
			status = 1;
		} else if (now > millis(test.getString("st_end_time"))) {
			status = 3;
		} else {
			status = 0;
		}
		row.put("status", status).put("statusMsg", new String[]{"进行中", "未开始", "已提交", "已结束"}[status]);
		row.put("stdt_point", joined == null ? 0 : joined.optDouble("stdt_point", 0));
		return row;
	}

	// --- class tests: teachers ---

	private static void registerClassTestAdmin(SchoolServer server) {
		server.add("getAllTestCourse", (request, store) -> SchoolServer.ok(store.table("exam_courses")));
		server.add("getTestKnowledgePointList", (request, store) -> {
			JSONArray out = new JSONArray();
			for (JSONObject point : store.where("exam_points", "ci_id", request.get("ci_id"))) {
				if (point.optString("parent_kp_id").equals(request.get("parent_kp_id"))) {
					out.put(pick(point, "kp_id", "kp_name"));
				}
			}
			return SchoolServer.ok(out);
		});
		// the bank's question types for a course and knowledge point, counted by difficulty
		server.add("getTestQuesTypeAndNum", (request, store) -> {
			JSONArray out = new JSONArray();
			for (JSONObject q : bank(store, request.get("ci_id"), request.get("kp_id"))) {
				JSONObject type = null;
				for (int i = 0; i < out.length(); i++) {
					if (out.getJSONObject(i).getString("et_id").equals(q.getString("et_id"))) {
						type = out.getJSONObject(i);
					}
				}
				if (type == null) {
					type = new JSONObject().put("et_id", q.getString("et_id")).put("et_name", q.get("et_name"))
							.put("num_simple", 0).put("num_medium", 0).put("num_difficult", 0).put("num_total", 0);
					out.put(type);
				}
				String level = "num_" + q.optString("level", "simple");
				type.put(level, type.getInt(level) + 1).put("num_total", type.getInt("num_total") + 1);
			}
			return SchoolServer.ok(out);
		});
		server.add("getClassAndGroupList", (request, store) -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : store.where("exam_classes", "teacher", request.tokenUser())) {
				out.put(pick(row, "kch", "kcmc", "skbj", "string_agg", "type", "line1", "line2", "gp_id", "gp_name"));
			}
			return SchoolServer.ok(out);
		});
		server.add("createTestPaper", (request, store) -> {
			String ci = request.get("ci_id");
			if (store.first("exam_courses", "ci_id", ci) == null || request.get("type_nums").isEmpty()) {
				return SchoolServer.error("bad_paper", "请选择课程和题量");
			}
			JSONArray classes = new JSONArray();
			for (String id : (request.get("classIds") + "," + request.get("diyGroupIds")).split(",")) {
				if (!id.trim().isEmpty()) {
					classes.put(id.trim());
				}
			}
			JSONObject test = createTest(store, ci, request.get("kp_id"), request.get("type_nums"), request.tokenUser(), classes);
			return SchoolServer.ok(new JSONObject().put("examinationId", test.get("st_id")));
		});
		server.add("queryTestStudentNumbers", (request, store) -> {
			JSONObject test = store.first("exam_classtests", "st_id", request.get("st_id"));
			if (test == null) {
				return SchoolServer.error("no_test", "没有该测试");
			}
			int total = 0;
			JSONArray classes = test.optJSONArray("classIds");
			JSONArray students = store.table("exam_students");
			for (int i = 0; i < students.length(); i++) {
				if (contains(classes, students.getJSONObject(i).optString("bjm"))) {
					total++;
				}
			}
			int code = 0, testing = 0, submitted = 0;
			for (JSONObject joined : store.where("exam_classtest_students", "st_id", request.get("st_id"))) {
				code += "1".equals(joined.optString("join_by_code")) ? 1 : 0;
				testing += joined.optInt("status") == 4 ? 1 : 0;
				submitted += joined.optInt("status") == 2 ? 1 : 0;
			}
			int questions = 0;
			JSONArray types = test.getJSONArray("paper");
			for (int i = 0; i < types.length(); i++) {
				questions += types.getJSONObject(i).getJSONArray("questions").length();
			}
			return SchoolServer.ok(new JSONObject().put("total_num", total + code).put("code_num", code)
					.put("tesing_num", testing).put("submitted_num", submitted).put("question_num", questions)
					.put("st_total_point", test.get("st_total_point")).put("st_duration", test.get("exam_duration"))
					.put("code", test.get("code")));
		});
		server.add("queryStudentList", (request, store) -> {
			JSONObject test = store.first("exam_classtests", "st_id", request.get("st_id"));
			if (test == null) {
				return SchoolServer.error("no_test", "没有该测试");
			}
			List<JSONObject> rows = new ArrayList<>();
			JSONArray students = store.table("exam_students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				JSONObject joined = joined(store, test.getString("st_id"), student.getString("stdt_yhbh"));
				if (joined == null && !contains(test.optJSONArray("classIds"), student.optString("bjm"))) {
					continue;
				}
				int status = joined == null ? 0 : joined.optInt("status");
				JSONObject row = pick(joined == null ? student : joined, "stdt_yhbh", "xm", "bjm", "stdt_starttime",
						"stdt_submit_time", "stdt_point", "stdt_approved", "join_by_code");
				rows.add(row.put("st_id", test.get("st_id")).put("status", status)
						.put("statusMsg", status == 2 ? "已交卷" : status == 4 ? "答题中" : "未参加"));
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
	}

	private static List<JSONObject> bank(Store store, String ci, String kp) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : store.where("exam_bank", "ci_id", ci)) {
			if (kp.isEmpty() || kp.equals(q.optString("kp_id"))) {
				rows.add(q);
			}
		}
		return rows;
	}

	/** "et:n;" for every question type of the course's bank, 1 question each. */
	private static String allTypes(Store store, String ci) {
		StringBuilder nums = new StringBuilder();
		for (JSONObject q : bank(store, ci, "")) {
			String part = q.optString("et_id") + ":1;";
			if (nums.indexOf(part) < 0) {
				nums.append(part);
			}
		}
		return nums.toString();
	}

	/** A new class test: the first n bank questions of each type asked, with a code to join it by. */
	private static JSONObject createTest(Store store, String ci, String kp, String typeNums, String creator,
			JSONArray classes) throws JSONException {
		JSONArray paper = new JSONArray();
		JSONObject answer = new JSONObject();
		double total = 0;
		for (String part : typeNums.split(";")) {
			String[] typeNum = part.split(":");
			if (typeNum.length < 2) {
				continue;
			}
			int wanted = Integer.parseInt(typeNum[1].trim());
			JSONObject type = null;
			for (JSONObject q : bank(store, ci, kp)) {
				if (!q.optString("et_id").equals(typeNum[0].trim()) || wanted <= 0) {
					continue;
				}
				if (type == null) {
					type = new JSONObject().put("questionTypeId", q.getJSONObject("question").getInt("questionTypeId"))
							.put("questionTypeName", q.get("et_name")).put("questions", new JSONArray());
					paper.put(type);
				}
				type.getJSONArray("questions").put(q.getJSONObject("question"));
				JSONArray items = q.getJSONObject("question").getJSONArray("questionData");
				for (int i = 0; i < items.length(); i++) {
					String id = items.getJSONObject(i).getString("questionDetailId");
					answer.put(id, q.getJSONObject("answer").getJSONObject(id));
				}
				total += q.getJSONObject("question").getDouble("questionScore");
				wanted--;
			}
		}
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		long now = System.currentTimeMillis();
		String id = "ST" + (store.table("exam_classtests").length() + 1) + "_" + now % 100000;
		JSONObject test = new JSONObject().put("st_id", id)
				.put("st_name", store.first("exam_courses", "ci_id", ci).getString("ci_name") + "测试")
				.put("st_start_time", format.format(new java.util.Date(now - 60000)))
				.put("st_end_time", format.format(new java.util.Date(now + 3600000))).put("exam_duration", 60)
				.put("st_total_point", total).put("creator", creator).put("classIds", classes)
				.put("code", String.valueOf(100000 + Math.abs(id.hashCode()) % 900000))
				.put("st_aeskey", String.valueOf(1000000000000000L + now % 1000000000000000L))
				.put("st_aesiv", "0102030405060708").put("paper", paper).put("answer", answer);
		store.insert("exam_classtests", test);
		return test;
	}

	// --- helpers ---

	private static JSONObject encrypted(JSONObject keyHolder, String plain) throws JSONException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(keyHolder.getString("aeskey").getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(keyHolder.getString("aesiv").getBytes(StandardCharsets.UTF_8)));
			byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return SchoolServer.raw(Base64.getEncoder().encodeToString(sealed).getBytes(StandardCharsets.US_ASCII));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static boolean contains(JSONArray values, String value) {
		for (int i = 0; values != null && i < values.length(); i++) {
			if (value.equals(values.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject pick(JSONObject from, String... names) throws JSONException {
		JSONObject row = new JSONObject();
		for (String name : names) {
			if (from.has(name)) {
				row.put(name, from.get(name));
			}
		}
		return row;
	}
}

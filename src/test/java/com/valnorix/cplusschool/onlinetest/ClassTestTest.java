/*
 * Tests class tests end to end against the test server: the student and teacher lists, joining by
 * code, answering and submitting a test, reviewing it, a teacher's results and students, and
 * creating tests. The private `takeTest` drives the detail, answer and review screens in the order
 * the app needs. Since tests change the shared `store`, the `@After` method puts the changed
 * class-test rows back to their seeded state.
 */
package com.valnorix.cplusschool.onlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestCourseListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestDetailActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListReleaseResultActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestQuestionInputNumActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestStudentJoinTestActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestStudentListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.TestSelectClassListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.TestSelectQuestionListActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import edu.cn.sdutcmCSchool.R;

import static org.robolectric.Shadows.shadowOf;

/** Class tests: the lists, joining by code, taking and reviewing a test, a teacher's tests and their students. */
public class ClassTestTest extends ExamTestBase {
	/**
	 * Rows with an underscore in `st_id` are the tests created during a test; they are removed
	 * with their student rows, along with the ST3 join row, and ST1 goes back to status 0 with no
	 * points.
	 */
	@After
	public void storeAsSeeded() throws Exception {
		JSONArray tests = server.store.table("exam_classtests");
		// The loop runs backwards so that removing index i does not shift rows not yet visited.
		for (int i = tests.length() - 1; i >= 0; i--) {
			if (tests.getJSONObject(i).getString("st_id").contains("_")) {
				server.store.delete("exam_classtest_students", "st_id", tests.getJSONObject(i).getString("st_id"));
				tests.remove(i);
			}
		}
		server.store.delete("exam_classtest_students", "st_id", "ST3");
		JSONObject st1 = server.store.first("exam_classtest_students", "st_id", "ST1");
		st1.put("status", 0).remove("stdt_point");
	}

	/**
	 * Opens the list from the admin or the student menu row and waits until the adapter holds
	 * exactly `rows` tests.
	 */
	private ClassTestListActivity list(boolean admin, int rows) {
		ClassTestListActivity list = start(ClassTestListActivity.class,
				fromMenu(home, admin ? "课堂在线测试管理员" : "课堂在线测试", ClassTestListActivity.class));
		waitUntil(() -> data(list, R.id.rv_test_list) == rows);
		return list;
	}

	/**
	 * Counts the adapter's data rather than laid-out children; -1 before an adapter exists keeps a
	 * wait for 0 or more from passing too early.
	 */
	private static int data(android.app.Activity screen, int listId) {
		RecyclerView list = screen.findViewById(listId);
		return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
	}

	@Test
	public void studentListOpensATest() {
		ClassTestListActivity list = list(false, 2);
		row(list, R.id.rv_test_list, 0).performClick();
		Intent detail = nextStarted(list);
		assertEquals(ClassTestDetailActivity.class.getName(), detail.getComponent().getClassName());
		ClassTestBean test = (ClassTestBean) detail.getSerializableExtra("classTestBean");
		assertEquals("ST1", test.getSt_id());
		assertEquals(0, test.getStatus());
	}

	@Test
	public void aStudentSeesTheTestsReleasedToHisClassBeforeJoiningThem() {
		// A second student, of the same class, must see the same first test, still unjoined.
		home = logInToHome("20230002", "ls20230002");
		ClassTestListActivity list = list(false, 2);
		row(list, R.id.rv_test_list, 0).performClick();
		ClassTestBean test = (ClassTestBean) nextStarted(list).getSerializableExtra("classTestBean");
		assertEquals("ST1", test.getSt_id());
		assertEquals(0, test.getStatus());
	}

	@Test
	public void joinATestByItsCode() throws Exception {
		ClassTestListActivity list = list(false, 2);
		list.findViewById(R.id.tv_next).performClick();
		ClassTestStudentJoinTestActivity join = start(ClassTestStudentJoinTestActivity.class, nextStarted(list));
		((EditText) join.findViewById(R.id.et_test_code)).setText("739105");
		join.findViewById(R.id.tv_test_join_test).performClick();
		Intent[] detail = new Intent[1];
		// A one-slot array lets the lambda keep the intent it took, since the wait repeats until
		// the join reply has started the detail.
		waitUntil(() -> (detail[0] = nextStarted(join)) != null);
		assertEquals(1, detail[0].getIntExtra("isTestCodeJoin", 0));
		takeTest(detail[0], false);
		// Taking the test after joining by code leaves a student row for ST3 with `join_by_code`
		// "1".
		JSONObject joined = server.store.first("exam_classtest_students", "st_id", "ST3");
		assertEquals("1", joined.getString("join_by_code"));
	}

	@Test
	public void takeATestThenReviewItsAnswers() throws Exception {
		ClassTestListActivity list = list(false, 2);
		row(list, R.id.rv_test_list, 0).performClick();
		ClassTestAnswerActivity review = takeTest(nextStarted(list), true);
		// The submitted sheet comes as JSON in `anjson`; both answers right give 10 points, and
		// the student's status becomes 2.
		JSONObject sheet = new JSONObject(server.last("submitTestSheet").get("anjson"));
		assertEquals(10.0, sheet.getDouble("my_point"), 0.001);
		assertEquals(2, server.store.first("exam_classtest_students", "st_id", "ST1").getInt("status"));
		// the review opens on the answer card; a card shows its question with the right answer and why
		RecyclerView types = review.findViewById(R.id.rlv_card_list);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
		settle(review);
		// The answer card is nested: the outer list groups by question type, and each group holds
		// its own card list.
		RecyclerView cards = types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlv_card_list);
		cards.findViewHolderForAdapterPosition(0).itemView.performClick();
		settle(review);
		View options = PaperExamTest.visibleOptions(review);
		// The card that opens may be either question, so the test reads the title and expects the
		// matching reason.
		boolean first = "lim(1/n)=?".equals(text(options, R.id.tv_options_title));
		assertEquals(first ? "n趋于无穷时1/n趋于0" : "自然常数", text(options, R.id.tv_right_analysis));
		RecyclerView optionList = options.findViewById(R.id.rlv_options_list);
		for (Object option : ((BaseQuickAdapter<?, ?>) optionList.getAdapter()).getData()) {
			TestOptionBean bean = (TestOptionBean) option;
			// Each option must be flagged right exactly when its text is that question's answer:
			// "0" or "2.718".
			assertEquals(bean.getOption().equals(first ? "0" : "2.718"), bean.isRightAnswer());
		}
	}

	/** From the detail screen: begin, answer every question with its right option, submit; the review screen when asked. */
	private ClassTestAnswerActivity takeTest(Intent detailIntent, boolean answer) {
		// Begins the test from the detail screen; when `answer` is false it returns the answer
		// screen untouched.
		ClassTestDetailActivity detail = start(ClassTestDetailActivity.class, detailIntent);
		waitUntil(() -> detail.findViewById(R.id.tv_test_begin).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tv_test_begin).performClick();
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted(detail)) != null);
		ClassTestAnswerActivity screen = start(ClassTestAnswerActivity.class, started[0]);
		if (!answer) {
			return screen;
		}
		String[][] rightAnswers = {{"lim(1/n)=?", "0"}, {"e≈?", "2.718"}};
		// One question is shown per page; each page's title is matched against the table, and the
		// 300 ms idle gives the screen time to move on after the pick.
		for (int page = 0; page < 2; page++) {
			settle(screen);
			View options = PaperExamTest.visibleOptions(screen);
			for (String[] right : rightAnswers) {
				if (right[0].equals(text(options, R.id.tv_options_title))) {
					PaperExamTest.clickOption(screen, options, right[1]);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		settle(screen);
		screen.findViewById(R.id.tv_test_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the screen closes a second after the server took the sheet
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return screen.isFinishing();
		});
		// Handing RESULT_OK back to the detail screen is what makes it start the review with
		// `isSubmitAnswers` set.
		shadowOf(detail).receiveResult(started[0], android.app.Activity.RESULT_OK, null);
		Intent reviewIntent = nextStarted(detail);
		assertTrue(reviewIntent.getBooleanExtra("isSubmitAnswers", false));
		return start(ClassTestAnswerActivity.class, reviewIntent);
	}

	@Test
	public void teacherSeesReleaseResultAndStudents() {
		home = logInToHome("T1001", "ls123456");
		ClassTestListActivity list = list(true, 2);
		row(list, R.id.rv_test_list, 0).performClick();
		ClassTestListReleaseResultActivity result = start(ClassTestListReleaseResultActivity.class, nextStarted(list));
		// The release screen fills in after its request returns, so the test waits for the code
		// before reading the question count.
		waitUntil(() -> "483920".equals(text(result.getWindow().getDecorView(), R.id.tv_test_code)));
		assertEquals("2", text(result.getWindow().getDecorView(), R.id.tv_question_num));
		result.findViewById(R.id.tv_test_stu).performClick();
		Intent studentsIntent = nextStarted(result);
		// The students screen is told the total, 2, through `totalNum`.
		assertEquals(2, studentsIntent.getIntExtra("totalNum", 0));
		ClassTestStudentListActivity students = start(ClassTestStudentListActivity.class, studentsIntent);
		waitUntil(() -> data(students, R.id.rv_test_stu_list) == 2);
		assertEquals("张三", text(row(students, R.id.rv_test_stu_list, 0), R.id.tv_stu_name));
	}

	@Test
	public void teacherCreatesATest() throws Exception {
		home = logInToHome("T1001", "ls123456");
		ClassTestListActivity list = list(true, 2);
		assertNotNull(((android.widget.ImageView) list.findViewById(R.id.iv_class_test_add)).getDrawable());
		list.findViewById(R.id.iv_class_test_add).performClick();
		ClassTestCourseListActivity courses = start(ClassTestCourseListActivity.class, nextStarted(list));
		waitUntil(() -> data(courses, R.id.rv_test_select_list) == 1);
		row(courses, R.id.rv_test_select_list, 0).performClick();
		TestSelectQuestionListActivity points = start(TestSelectQuestionListActivity.class, nextStarted(courses));
		waitUntil(() -> data(points, R.id.tv_test_course_type_list) == 1);
		// the first point's sub-points load by themselves: picking the point before they are in would
		// add both answers to the list
		waitUntil(() -> data(points, R.id.rv_test_type_list) == 1);
		row(points, R.id.tv_test_course_type_list, 0).performClick();
		waitUntil(() -> data(points, R.id.rv_test_type_list) == 1);
		row(points, R.id.rv_test_type_list, 0).performClick();
		ClassTestQuestionInputNumActivity counts = start(ClassTestQuestionInputNumActivity.class, nextStarted(points));
		waitUntil(() -> data(counts, R.id.rv_test_select_list) == 2);
		((EditText) row(counts, R.id.rv_test_select_list, 0).findViewById(R.id.et_question_num)).setText("2");
		counts.findViewById(R.id.tv_next).performClick();
		Intent classesIntent = nextStarted(counts);
		assertEquals("1:2;", classesIntent.getStringExtra("typeNums"));
		TestSelectClassListActivity classes = start(TestSelectClassListActivity.class, classesIntent);
		waitUntil(() -> data(classes, R.id.rv_test_select_list) == 1);
		row(classes, R.id.rv_test_select_list, 0).performClick();
		Intent[] released = new Intent[1];
		// Picking a class releases the test; the started intent's `stId` names the new row, whose
		// total must be 10 points.
		waitUntil(() -> (released[0] = nextStarted(classes)) != null);
		JSONObject created = server.store.first("exam_classtests", "st_id", released[0].getStringExtra("stId"));
		assertNotNull(created);
		assertEquals(10.0, created.getDouble("st_total_point"), 0.001);
	}

	@Test
	public void studentStartsAOneKeyTest() {
		ClassTestListActivity list = list(false, 2);
		list.findViewById(R.id.iv_class_test_add).performClick();
		ClassTestCourseListActivity courses = start(ClassTestCourseListActivity.class, nextStarted(list));
		waitUntil(() -> data(courses, R.id.rv_test_select_list) == 1);
		row(courses, R.id.rv_test_select_list, 0).performClick();
		Intent[] detail = new Intent[1];
		waitUntil(() -> (detail[0] = nextStarted(courses)) != null);
		ClassTestBean test = (ClassTestBean) detail[0].getSerializableExtra("classTestBean");
		assertEquals("高等数学测试", test.getSt_name());
		assertEquals(10.0, test.getSt_total_point(), 0.001);
	}
}

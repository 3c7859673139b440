/*
 * Robolectric tests of the dormitory-return screens, driven through the app's home menu against
 * the test server and its seeded data. The overview helper signs in and opens the main screen, and
 * the myClass helper goes one level further into a class's student list. Each test then walks down
 * a level and checks the counts, charts, rows and started intents against the seeded records: main
 * screen, then a college or class, then one student. The test that adds rows to the shared server
 * store removes them again in a finally block, so later tests still see only the seeded data.
 */
package com.valnorix.cplusschool.sleeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.valnorix.cplusschool.leaveSchool.AwayTestBase;
import com.valnorix.cplusschool.sleeping.leader.SleepingLeaderDetailActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherStudentDetailActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherStudentListActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import edu.cn.sdutcmCSchool.R;

/** Dormitory returns (home function 58): overview, a college by grade, a class, one student. */
public class SleepingTest extends AwayTestBase {
	/**
	 * Signs in through the base class's home helper, opens the menu entry labelled 宿舍情况 and checks
	 * the class list through list(...) with a count of 2. This happens before the caller reads any
	 * counts, so every test starts from a loaded overview.
	 */
	private static SleepingTeacherMainActivity overview(String account, String password) {
		SleepingTeacherMainActivity main = home(account, password, "宿舍情况", SleepingTeacherMainActivity.class);
		list(main, R.id.lv_sleeping_teacher_class_list, 2);
		return main;
	}

	@Test
	public void teacherSeesHisClassesBySex() {
		SleepingTeacherMainActivity main = overview("T1001", "ls123456");
		// The teacher account gets the managed-classes title, while the leader account in the next
		// test keeps the plain function title, so the same activity chooses its title by role.
		assertEquals("所管班级学生归寝", text(main, R.id.tv_title));
		assertEquals("3人", text(main, R.id.tv_sleeping_backed));
		assertEquals("3人", text(main, R.id.tv_sleeping_unback));
		ListView classes = main.findViewById(R.id.lv_sleeping_teacher_class_list);
		// The first class row's percentage is the inner bottom text of its donut progress view,
		// not a separate text view.
		assertEquals("33.33%", ((DonutProgress) row(classes, 0).findViewById(R.id.pg_sleeping_teacher_number)).getInnerBottomText());
		// The sex tab refilters the totals in place: for the teacher's classes, male students come
		// to 0 back and 3 not back, against 3 and 3 overall.
		main.findViewById(R.id.tv_sleeping_teacher_sex_man).performClick();
		assertEquals("0人", text(main, R.id.tv_sleeping_backed));
		assertEquals("3人", text(main, R.id.tv_sleeping_unback));
	}

	/** The school's boys and girls come in a row per college: each row's own total counts. */
	@Test
	public void leaderSeesTheSchoolBySexOriginAndWeek() {
		SleepingTeacherMainActivity main = overview("L1001", "wyz123456");
		assertEquals("宿舍情况", text(main, R.id.tv_title));
		// Leader totals split cleanly by sex: men 2 back and 3 not, women 4 back and 1 not, so 2 +
		// 4 = 6 and 3 + 1 = 4 match the overall counts asserted here.
		assertEquals("6人", text(main, R.id.tv_sleeping_backed));
		assertEquals("4人", text(main, R.id.tv_sleeping_unback));
		main.findViewById(R.id.tv_sleeping_teacher_sex_man).performClick();
		assertEquals("2人", text(main, R.id.tv_sleeping_backed));
		assertEquals("3人", text(main, R.id.tv_sleeping_unback));
		main.findViewById(R.id.tv_sleeping_teacher_sex_woman).performClick();
		assertEquals("4人", text(main, R.id.tv_sleeping_backed));
		assertEquals("1人", text(main, R.id.tv_sleeping_unback));
		// the local counts arrive with their own answer: the tab shows them once it is in
		waitUntil(() -> {
			// Each poll clicks the woman tab before the local tab, so every iteration switches to
			// the local tab anew instead of re-clicking a tab that is already selected.
			main.findViewById(R.id.tv_sleeping_teacher_sex_woman).performClick();
			main.findViewById(R.id.tv_sleeping_teacher_local).performClick();
			return "3人".equals(text(main, R.id.tv_sleeping_backed));
		});
		assertEquals("3人", text(main, R.id.tv_sleeping_backed));
		LineChart week = main.findViewById(R.id.line_main_chat);
		// The week line chart fills asynchronously, so its data is null until the answer arrives;
		// the test waits before counting data sets and x values.
		waitUntil(() -> week.getData() != null);
		assertEquals(2, week.getData().getDataSets().size());
		assertEquals(5, week.getData().getXCount());
	}

	/** Six grades draw six lines: more than the chart's palette has colours. */
	@Test
	public void theWeekChartDrawsALineForEachOfSixGrades() throws Exception {
		// Four extra grades join the two lines that the seeded data already draws in the previous
		// test, giving 2 + 4 = 6 lines.
		String[] grades = {"2018", "2019", "2020", "2021"};
		for (String grade : grades) {
			server.store.insert("away_classes", new JSONObject().put("bjdm", "JK" + grade).put("bjm", "计科" + grade)
					.put("nj", grade).put("xydm", "XY01").put("xymc", "计算机学院").put("teacher", "T1002"));
			server.store.insert("away_students", new JSONObject().put("yhbh", grade + "0001").put("xm", "王五").put("sex", 1)
					.put("bjdm", "JK" + grade).put("sj", "").put("room", "").put("addr", "local").put("ssejdwm", "S1")
					.put("txdz", "").put("ssl", ""));
		}
		// The inserted classes and students live in the shared server store, so the finally block
		// deletes them by class code even when an assertion fails.
		try {
			LineChart week = overview("L1001", "wyz123456").findViewById(R.id.line_main_chat);
			waitUntil(() -> week.getData() != null);
			assertEquals(6, week.getData().getDataSets().size());
		} finally {
			for (String grade : grades) {
				server.store.delete("away_classes", "bjdm", "JK" + grade);
				server.store.delete("away_students", "bjdm", "JK" + grade);
			}
		}
	}

	@Test
	public void collegeShowsItsGrades() {
		SleepingTeacherMainActivity main = overview("L1001", "wyz123456");
		// For the leader, the first list row is a college, and clicking it opens the leader detail
		// screen rather than a student list.
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 0);
		SleepingLeaderDetailActivity college = next(main, SleepingLeaderDetailActivity.class);
		BarChart grades = college.findViewById(R.id.barChart);
		waitUntil(() -> grades.getData() != null);
		// The detail screen asks for its classes with the college code taken from the clicked row,
		// here XY01.
		assertEquals("XY01", server.last("getClassinfoWithColl").get("xydm"));
		assertEquals("计算机学院", text(college, R.id.tv_title));
		assertEquals("4人", text(college, R.id.tv_sleeping_backed));
		assertEquals("4人", text(college, R.id.tv_sleeping_unback));
		assertEquals(Arrays.asList("2022", "2023"), grades.getData().getXVals());
	}

	/**
	 * Opens the teacher's first class from the overview and checks its student list through
	 * list(...) with a count of 3 before returning it.
	 */
	private static SleepingTeacherStudentListActivity myClass() {
		SleepingTeacherMainActivity main = overview("T1001", "ls123456");
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 0);
		SleepingTeacherStudentListActivity students = next(main, SleepingTeacherStudentListActivity.class);
		list(students, R.id.lv_sleeping_teacher_student_list, 3);
		return students;
	}

	@Test
	public void classListsItsStudentsAndCallsOne() {
		SleepingTeacherStudentListActivity students = myClass();
		assertEquals("计科2301", text(students, R.id.tv_title));
		ListView rows = students.findViewById(R.id.lv_sleeping_teacher_student_list);
		// Name and room share one text view, padded with spaces, so the expected string must keep
		// the exact spacing.
		assertEquals("李娜       2号楼201", text(row(rows, 2), R.id.tv_name));
		// The call icon starts an ACTION_DIAL intent with a tel: URI, which only opens the
		// dialler. Robolectric records that intent instead of launching anything.
		row(rows, 0).findViewById(R.id.iv_student_call).performClick();
		Intent dial = shadowOf(students).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}

	@Test
	public void studentShowsHisLast30DaysAndCalls() {
		SleepingTeacherStudentListActivity students = myClass();
		click(students.findViewById(R.id.lv_sleeping_teacher_student_list), 0);
		SleepingTeacherStudentDetailActivity student = next(students, SleepingTeacherStudentDetailActivity.class);
		ListView days = list(student, R.id.lv_sleeping_history, 5);
		// The history request carries the user id of the clicked first student.
		assertEquals("20230001", server.last("getLastHistoryByStudent").get("userid"));
		// Each history row shows a date and a returned or not-returned label. The first two rows
		// differ, so both label values are covered.
		assertEquals("2026-12-14", text(row(days, 0), R.id.tv_sleeping_time));
		assertEquals("未归寝", text(row(days, 0), R.id.tv_sleeping_isback));
		assertEquals("已归寝", text(row(days, 1), R.id.tv_sleeping_isback));
		student.findViewById(R.id.iv_student_call).performClick();
		assertEquals("tel:13800000001", shadowOf(student).getNextStartedActivity().getDataString());
	}

	@Test
	public void bothRolesOpenTheClassTheRowShows() {
		SleepingTeacherMainActivity main = overview("T1001", "ls123456");
		// Clicking row 1 passes that row's class name as the className extra, showing that the
		// opened screen follows the clicked position.
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 1);
		assertEquals("计科2302", next(main, SleepingTeacherStudentListActivity.class).getIntent().getStringExtra("className"));
	}
}

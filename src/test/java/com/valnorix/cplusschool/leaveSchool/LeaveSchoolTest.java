/*
 * Walks the at-school and away screens for a teacher and for a leader. overview signs in, opens
 * the screen from the menu, and waits for its list to reach the expected row count. college and
 * myClass build on it by tapping row 0 and starting the screen that opens. Later tests go further
 * down: a grade, a class's students, and one student's history. The header counts change with the
 * sex and local tabs. Taps at 85% of a chart's width pick the second of its two bars. One test
 * adds a class without students to the store and removes it in finally.
 */
package com.valnorix.cplusschool.leaveSchool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.BarChart;
import com.valnorix.cplusschool.leaveSchool.bean.SleepingBean;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderClassDetailActivity;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderDetailActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentDetailActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import edu.cn.sdutcmCSchool.R;

/** Students at school or away (home function 59): overview, college and grade drill-down, classes, one student. */
public class LeaveSchoolTest extends AwayTestBase {
	private static LeaveSchoolMainActivity overview(String account, String password, int rows) {
		// The rows come from the server's answer, so the list is awaited before any caller reads
		// it.
		LeaveSchoolMainActivity main = home(account, password, "备案离校", LeaveSchoolMainActivity.class);
		list(main, R.id.lv_sleeping_teacher_class_list, rows);
		return main;
	}

	@Test
	public void teacherSeesHisClassesBySex() {
		LeaveSchoolMainActivity main = overview("T1001", "ls123456", 2);
		assertEquals("所管班级学生在离校信息", text(main, R.id.tv_title));
		// Header counts for all of the teacher's students; the sex tab below changes them.
		assertEquals("4人", text(main, R.id.tv_sleeping_backed));
		assertEquals("2人", text(main, R.id.tv_sleeping_unback));
		ListView classes = main.findViewById(R.id.lv_sleeping_teacher_class_list);
		assertEquals("计科2301", text(row(classes, 0), R.id.tv_class_name));
		// The donut's bottom text holds the class's share as a percentage with two decimals.
		assertEquals("66.67%", ((DonutProgress) row(classes, 0).findViewById(R.id.pg_sleeping_teacher_number)).getInnerBottomText());

		// After the sex tab, the same header shows smaller counts, 2 and 1.
		main.findViewById(R.id.tv_sleeping_teacher_sex_man).performClick();
		assertEquals("2人", text(main, R.id.tv_sleeping_backed));
		assertEquals("1人", text(main, R.id.tv_sleeping_unback));
	}

	@Test
	public void aClassWithoutStudentsShowsNoShare() throws Exception {
		// A third class for T1001 in college XY01, with no students in the store.
		server.store.insert("away_classes", new org.json.JSONObject("{bjdm: 'JK2303', bjm: '计科2303', nj: '2023', xydm: 'XY01', xymc: '计算机学院', teacher: 'T1001'}"));
		try {
			LeaveSchoolMainActivity main = overview("T1001", "ls123456", 3);
			View empty = row(main.findViewById(R.id.lv_sleeping_teacher_class_list), 2);
			assertEquals("计科2303", text(empty, R.id.tv_class_name));
			// A class without students shows 0.00% as its share.
			assertEquals("0.00%", ((DonutProgress) empty.findViewById(R.id.pg_sleeping_teacher_number)).getInnerBottomText());
		} finally {
			// Removed in finally, so the extra class does not stay in the store when an assertion
			// fails.
			server.store.delete("away_classes", "bjdm", "JK2303");
		}
	}

	@Test
	public void leaderSeesTheSchoolByCollegeAndOrigin() {
		LeaveSchoolMainActivity main = overview("L1001", "wyz123456", 2);
		assertEquals("备案离校", text(main, R.id.tv_title));
		assertEquals("7人", text(main, R.id.tv_sleeping_backed));
		assertEquals("3人", text(main, R.id.tv_sleeping_unback));
		assertEquals("护理学院", text(row(main.findViewById(R.id.lv_sleeping_teacher_class_list), 1), R.id.tv_class_name));
		// the local counts arrive with their own answer: the tab shows them once it is in
		waitUntil(() -> {
			// The taps are repeated inside the wait, so the tab is applied again after the local
			// counts have arrived.
			main.findViewById(R.id.tv_sleeping_teacher_sex_man).performClick();
			main.findViewById(R.id.tv_sleeping_teacher_local).performClick();
			return "4人".equals(text(main, R.id.tv_sleeping_backed));
		});
		assertEquals("4人", text(main, R.id.tv_sleeping_backed));
		assertEquals("2人", text(main, R.id.tv_sleeping_unback));
	}

	/** The college of the leader's overview, opened from its row. */
	private static LeaveSchoolLeaderDetailActivity college() {
		LeaveSchoolMainActivity main = overview("L1001", "wyz123456", 2);
		// Row 0 of the leader's list is a college; row 1, checked above, is another.
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 0);
		LeaveSchoolLeaderDetailActivity college = next(main, LeaveSchoolLeaderDetailActivity.class);
		BarChart grades = college.findViewById(R.id.barChart);
		// Waits until the chart has data, so callers can read it and tap it at once.
		waitUntil(() -> grades.getData() != null);
		return college;
	}

	@Test
	public void collegeShowsItsGrades() {
		LeaveSchoolLeaderDetailActivity college = college();
		assertEquals("计算机学院", text(college, R.id.tv_title));
		// The college screen shows bare numbers, while the overview adds a unit.
		assertEquals("5", text(college, R.id.tv_sleeping_backed));
		assertEquals("3", text(college, R.id.tv_sleeping_unback));
		BarChart grades = college.findViewById(R.id.barChart);
		assertEquals(Arrays.asList("2022", "2023"), grades.getData().getXVals());

		// 0.85 of 600 pixels is x 510, which lands on the second of the two bars, 2023.
		tap(grades, 0.85f);
		Intent toGrade = shadowOf(college).peekNextStartedActivity();
		assertEquals("XY01", toGrade.getStringExtra("xyId"));
		// The grade is passed as the classId of the serialized bean, next to the college id.
		assertEquals("2023", ((SleepingBean) toGrade.getSerializableExtra("classBean")).getClassId());
	}

	@Test
	public void gradeShowsItsClassesAndTheirStudents() {
		LeaveSchoolLeaderDetailActivity college = college();
		tap(college.findViewById(R.id.barChart), 0.85f);
		LeaveSchoolLeaderClassDetailActivity grade = next(college, LeaveSchoolLeaderClassDetailActivity.class);
		BarChart classes = grade.findViewById(R.id.barChart);
		waitUntil(() -> classes.getData() != null);
		assertEquals("2023级", text(grade, R.id.tv_title));
		assertEquals("4", text(grade, R.id.tv_sleeping_backed));
		assertEquals("2", text(grade, R.id.tv_sleeping_unback));
		assertEquals(Arrays.asList("计科2301", "计科2302"), classes.getData().getXVals());

		tap(classes, 0.85f);
		LeaveSchoolTeacherStudentListActivity students = next(grade, LeaveSchoolTeacherStudentListActivity.class);
		ListView rows = list(students, R.id.lv_sleeping_teacher_student_list, 3);
		assertEquals("计科2302", text(students, R.id.tv_title));
		// The student request carries the college id, XY01, from the tap two screens up.
		assertEquals("XY01", server.last("getStudentsInfoByInput").get("depart"));
		// Name and dormitory are shown in one view, joined by spaces.
		assertEquals("王芳       2号楼202", text(row(rows, 0), R.id.tv_name));
		row(rows, 1).findViewById(R.id.iv_student_call).performClick(); // 赵六 has no number
		assertEquals("暂无手机号码", ShadowToast.getTextOfLatestToast());
	}

	/** The teacher's class, opened from its row of the overview. */
	private static LeaveSchoolTeacherStudentListActivity myClass() {
		LeaveSchoolMainActivity main = overview("T1001", "ls123456", 2);
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 0);
		LeaveSchoolTeacherStudentListActivity students = next(main, LeaveSchoolTeacherStudentListActivity.class);
		list(students, R.id.lv_sleeping_teacher_student_list, 3);
		return students;
	}

	@Test
	public void classListsItsStudentsAndCallsOne() {
		LeaveSchoolTeacherStudentListActivity students = myClass();
		ListView rows = students.findViewById(R.id.lv_sleeping_teacher_student_list);
		assertEquals("20230001", text(row(rows, 0), R.id.tv_dormitory));
		row(rows, 0).findViewById(R.id.iv_student_call).performClick();
		// The dial intent only opens the dialer with the number, as a tel: URI.
		Intent dial = shadowOf(students).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}

	@Test
	public void studentShowsHisLast30DaysNewestFirst() {
		LeaveSchoolTeacherStudentListActivity students = myClass();
		click(students.findViewById(R.id.lv_sleeping_teacher_student_list), 0);
		LeaveSchoolTeacherStudentDetailActivity student = next(students, LeaveSchoolTeacherStudentDetailActivity.class);
		// Five history rows are expected, newest first, so row 0 holds the latest date.
		ListView days = list(student, R.id.lv_sleeping_history, 5);
		assertEquals("张三    20230001", text(student, R.id.tv_student_name));
		// The history request sends the student id as username.
		assertEquals("20230001", server.last("getLeaveListByUserid").get("username"));
		assertEquals("2026-12-14", text(row(days, 0), R.id.tv_sleeping_time));
		assertEquals("离校", text(row(days, 0), R.id.tv_sleeping_isback));
		assertEquals("在校", text(row(days, 2), R.id.tv_sleeping_isback));
	}

	/** A teacher who is also a leader sees his classes, and a row opens the class, not a college. */
	@Test
	public void bothRolesOpenTheClassTheRowShows() {
		LeaveSchoolMainActivity main = overview("T1001", "ls123456", 2);
		// Row 1 is tapped, so the class screen must open with that row's class, 计科2302, and not a
		// college.
		click(main.findViewById(R.id.lv_sleeping_teacher_class_list), 1);
		LeaveSchoolTeacherStudentListActivity students = next(main, LeaveSchoolTeacherStudentListActivity.class);
		assertEquals("计科2302", text(students, R.id.tv_title));
	}
}

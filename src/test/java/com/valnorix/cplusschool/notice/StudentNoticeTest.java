/*
 * Tests the student's dormitory notice list after a student signs in: its title comes from the
 * `functionName` extra, the rows are built, and tapping one opens its detail. A second test starts
 * the list the way an outside app would, by package and class name, and checks the manifest lets
 * it.
 */
package com.valnorix.cplusschool.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.valnorix.cplusschool.leaveSchool.AwayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdutcmCSchool.R;

/** Dormitory notices: the student's building's and the school's, newest first; one opened. */
public class StudentNoticeTest extends AwayTestBase {
	@Test
	public void listsTheNoticesOfMyBuildingAndOpensOne() {
		logInToHome("20230001", "zs123456");
		StudentNoticeListActivity notices = start(StudentNoticeListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StudentNoticeListActivity.class).putExtra("functionName", "宿舍公告"));
		ListView rows = list(notices, R.id.lv_notice_list, 3);
		assertEquals("宿舍公告", text(notices, R.id.tv_title));
		assertEquals("1号楼停水通知", text(notices, R.id.tv_notice_title));
		assertEquals("寒假离校登记", text(row(rows, 1), R.id.tv_title));

		// Tapping row 1 must open the detail of that same notice, with its title, issuing office
		// and time.
		click(rows, 1);
		StudentNoticeDetailActivity notice = next(notices, StudentNoticeDetailActivity.class);
		assertEquals("寒假离校登记", text(notice, R.id.tv_notice_title));
		assertEquals("学生工作处", text(notice, R.id.tv_notice_dormitory));
		assertEquals("2026-12-12 15:30", text(notice, R.id.tv_notce_time));
	}

	/** Nothing in the app opens the list: another app (the host) starts it by its name, with its extras. */
	@Test
	public void anotherAppStartsTheListByItsName() throws Exception {
		logInToHome("20230001", "zs123456");
		// An explicit component by package and class name, plus `FLAG_ACTIVITY_NEW_TASK`, is how a
		// caller outside the app's own task has to start it.
		Intent intent = new Intent().setClassName("edu.cn.sdutcmCSchool", "com.valnorix.cplusschool.notice.StudentNoticeListActivity")
				.putExtra("functionName", "宿舍公告").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Resolving through the package manager reads the manifest entry, and `exported` must be
		// true or another app could not start the screen.
		ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		assertTrue(screen.exported);
		// The activity class is loaded from the resolved name, so a wrong class name in the
		// manifest fails here.
		Activity notices = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup().get();
		list(notices, R.id.lv_notice_list, 3);
		assertEquals("宿舍公告", text(notices, R.id.tv_title));
	}
}

/*
 * Walks the teacher's roll call end to end: choosing a class and then its course, a building and
 * then a room, starting a roll call, a student's scan plus a simulated beacon, ending it,
 * approving a make-up request, and the retry screen after a failed scan. Picker screens return
 * their choice through shadowOf(...).getResultIntent(), which pick reads and the tests pass back
 * by hand. The roll call test switches accounts mid-way by logging in again, so server-side calls
 * after each login are made as that user.
 */
package com.valnorix.cplusschool.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.google.zxing.client.android.Intents;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.sign.bean.ClassBean;

import edu.cn.sdutcmCSchool.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher's class roll call: home function 53 and the screens it joins. */
public class RollCallTest extends AppTestBase {

	private NewMainActivity home;

	@Before
	public void signInAsTeacher() {
		home = logInToHome("T1001", "ls123456");
	}

	/**
	 * Builds and resumes a screen directly from an Intent, without a screen starting it.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a row once the list has loaded; the screen returns its result. */
	private static Intent pick(Activity screen, int listId, int row) {
		ListView list = screen.findViewById(listId);
		// Waits until the list has more than row items, so the tapped position exists.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// The position is passed as both the position and the id of the click.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(screen).getResultIntent();
	}

	@Test
	public void picksClassThenItsCourse() {
		SignMainActivity main = openFromMenu(home, "签到", SignMainActivity.class);
		main.findViewById(R.id.tv_sign_class).performClick();
		Intent toClasses = shadowOf(main).getNextStartedActivity();
		// The class picker is started with flag 1; the course picker receives the class id
		// instead.
		assertEquals(1, toClasses.getIntExtra("flag", 0));
		SignSelectListActivity classes = open(SignSelectListActivity.class, toClasses);
		Intent chosen = pick(classes, R.id.lv_sign_select_list, 0);
		// Hands the class picker's result back, which updates the class label on the main screen.
		shadowOf(main).receiveResult(toClasses, Activity.RESULT_OK, chosen);
		assertEquals("计科2301", ((TextView) main.findViewById(R.id.tv_sign_class)).getText().toString());

		main.findViewById(R.id.tv_sign_course).performClick();
		Intent toCourses = shadowOf(main).getNextStartedActivity();
		// The course picker is told which class was chosen.
		assertEquals("C01", toCourses.getStringExtra("classId"));
		SignSelectListActivity courses = open(SignSelectListActivity.class, toCourses);
		ListView list = courses.findViewById(R.id.lv_sign_select_list);
		Intent course = pick(courses, R.id.lv_sign_select_list, 0);
		assertEquals("数据结构", ((ClassBean) course.getSerializableExtra("classBean")).getKcmc());
		// The chosen class has one course.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void picksBuildingThenRoom() {
		SignSelectClassRoomListActivity rooms = open(SignSelectClassRoomListActivity.class, new Intent());
		ListView floors = rooms.findViewById(R.id.lv_floors);
		waitUntil(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 2);
		// Taps the first building with no view, which loads its rooms into the second list.
		floors.performItemClick(null, 0, 0);
		Intent room = pick(rooms, R.id.lv_classrooms, 1);
		assertEquals("B1-102", room.getStringExtra("classRoomId"));
		assertEquals("102教室", room.getStringExtra("classRoomName"));
	}

	@Test
	public void runsTheRollCallAndEndsIt() throws Exception {
		// Builds the class list the course step would pass, so the begin screen starts without the
		// pickers.
		ClassBean c01 = new ClassBean();
		c01.setBjdm("C01");
		c01.setBjm("计科2301");
		ArrayList<ClassBean> classList = new ArrayList<>();
		classList.add(c01);
		SignBeginActivity begin = open(SignBeginActivity.class, new Intent().putExtra("classList", classList)
				.putExtra("courseId", "K01").putExtra("classRoomId", "B1-101"));
		// Waits for a startPoint request carrying this course, because an earlier one may already
		// be recorded.
		waitUntil(() -> server.last("startPoint") != null && "K01".equals(server.last("startPoint").get("courseid")));
		assertEquals("B1-101", server.last("startPoint").get("jash"));
		// Advances the main looper's clock by five seconds so delayed work posted by the begin
		// screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TextView due = begin.findViewById(R.id.tv_sign_in_yd);
		// Two students are due and none has signed yet.
		waitUntil(() -> "2".equals(due.getText().toString()));
		assertEquals("0", ((TextView) begin.findViewById(R.id.tv_sign_in_count)).getText().toString());
		// a student scans the roll call's code, shown in the room, and the app finds the room's beacon
		java.util.List<org.json.JSONObject> calls = server.store.where("sign_rollcalls", "userid", "T1001");
		// The teacher's most recent roll call row is the one just started.
		org.json.JSONObject call = calls.get(calls.size() - 1);
		NewMainActivity student = logInToHome("20230001", "zs123456");
		student.findViewById(R.id.iv_qrcode_login).performClick();
		Intent scanner;
		// Consumes each started Intent until the scanner's, since the student's home may have
		// started other screens first; the loop body is empty.
		while (!AnyOrientationCaptureActivity.class.getName().equals((scanner = shadowOf(student).getNextStartedActivity()).getComponent().getClassName())) {
			// a screen that the main screen's checks opened before
		}
		// The scan result is assembled from fields of the stored roll call.
		shadowOf(student).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://app/k?qd="
				+ call.getString("onecode") + "-" + call.getString("tls_id") + "-" + call.getString("createTime") + "-x-x-1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Bluetooth on
		// Runs what the dialog's button posted before the beacon is reported.
		shadowOf(Looper.getMainLooper()).idle();
		((RangeNotifier) student.getFragmentManager().findFragmentByTag("PlayGroundFragmentShouye")).didRangeBeaconsInRegion(Collections.singletonList(
				new Beacon.Builder().setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("255").setId3("1").build()), null);
		// Waits for the home screen to start the result screen after ranging.
		waitUntil(() -> shadowOf(student).peekNextStartedActivity() != null);
		// A successful scan opens the result with isSignScan 1, while
		// failedScanSignOffersToSignAgain opens it with 0.
		assertEquals(1, shadowOf(student).getNextStartedActivity().getIntExtra("isSignScan", 0));
		// Logs back in as the teacher so ending the roll call is done as that user.
		logInToHome("T1001", "ls123456");

		begin.findViewById(R.id.btn_sign_in_over).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Ending needs the confirm dialog's positive button.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "本次签到已经结束".equals(((TextView) begin.findViewById(R.id.tv_timer_des)).getText().toString()));
		assertEquals("结束签到成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.last("endPoint"));
		// the count after the end is that of the ended roll call
		waitUntil(() -> "1".equals(((TextView) begin.findViewById(R.id.tv_sign_in_count)).getText().toString()));
	}

	@Test
	public void approvesAMakeUpRequest() {
		// Lists make-up requests for the roll call with id 9000.
		SignPatchListTeacherActivity requests = open(SignPatchListTeacherActivity.class, new Intent().putExtra("tls_id", "9000"));
		ListView list = requests.findViewById(R.id.lv_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四申请补签", ((TextView) row.findViewById(R.id.tv_patch_title)).getText().toString());
		row.findViewById(R.id.tv_patch_agree).performClick();
		waitUntil(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
		// Agreeing sets the stored request's state to "1".
		assertEquals("1", server.store.first("sign_retroactive", "aci_id", "7001").optString("state"));
	}

	@Test
	public void failedScanSignOffersToSignAgain() {
		// Opens the result screen as a failed scan with the error message.
		ScanSignResultActivity result = open(ScanSignResultActivity.class,
				new Intent().putExtra("isSignScan", 0).putExtra("reMsg", "位置信息异常,请重试!"));
		TextView retry = result.findViewById(R.id.tv_scan_sign_confirm);
		assertEquals("重新签到", retry.getText().toString());
		retry.performClick();
		// The retry button returns RESULT_OK to the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
	}
}

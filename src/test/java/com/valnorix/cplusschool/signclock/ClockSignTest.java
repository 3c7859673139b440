/*
 * Tests clocking in at an attendance area and the attendance statistics screens. clockIn logs in,
 * grants or denies location permission, opens the clock screen and waits for the history query.
 * Location comes from stubs that read the "stubs.latitude" system property, so a test moves the
 * user by setting it before the next fix. Calling letRequestsEnd before tapping keeps pending
 * reloads from answering after the clock-in being checked.
 */
package com.valnorix.cplusschool.signclock;

import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.open;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Clocking in at an attendance area (home function 96) and the clock-in statistics (97). */
public class ClockSignTest extends AppTestBase {

	/**
	 * Permission is set after login but before the screen opens, so the screen sees it when it
	 * starts locating.
	 */
	private ClockSignActivity clockIn(String account, String password, boolean locationAllowed) {
		NewMainActivity home = logInToHome(account, password);
		if (locationAllowed) {
			shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
		} else {
			shadowOf(BaseApplication.getInstance()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		ClockSignActivity screen = openFromMenu(home, "校园打卡", ClockSignActivity.class);
		// A recorded history query means the screen has started loading.
		waitUntil(() -> server.last("queryCheckInHistory") != null);
		return screen;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Locates again until a fix places the user by the areas; returns the location text. */
	private static TextView relocateUntil(ClockSignActivity screen, String place) {
		TextView where = screen.findViewById(R.id.tv_clock_location);
		while (!where.getText().toString().startsWith(place)) { // the areas came after the first fix
			screen.findViewById(R.id.tv_clock_relocation).performClick();
			// Each relocation is done once the location text is non-empty again.
			waitUntil(() -> where.getText().length() > 0);
		}
		return where;
	}

	@Test
	public void clocksInInsideTheArea() {
		ClockSignActivity screen = clockIn("T1002", "wzr123456", true);
		relocateUntil(screen, "已进入考勤范围");
		letRequestsEnd(); // a relocation's history reload must not answer after the clock-in
		TextView button = screen.findViewById(R.id.tv_clock_sign);
		// Before any clock-in today, the button offers the first clock-in.
		assertEquals("上班打卡", button.getText().toString());
		button.performClick();
		// Success switches the button to the second clock type and records type 1 for an in-area
		// clock-in.
		waitUntil(() -> "下班打卡".equals(button.getText().toString()));
		assertEquals("1", server.last("submitCheckIn").get("type"));
		assertEquals("上班打卡成功", dialogText(R.id.tv_dialog_text2));
		RecyclerView history = screen.findViewById(R.id.rlv_clock_sign_list);
		// The history reloads with the new clock-in as its only row.
		assertEquals(1, history.getAdapter().getItemCount());
	}

	@Test
	public void clocksInOutsideTheAreaWithAReason() {
		System.setProperty("stubs.latitude", "36.70"); // about 4 km north of the area
		// Setting the latitude before clockIn makes the first fix land outside the area.
		ClockSignActivity screen = clockIn("T1003", "zls123456", true);
		TextView where = screen.findViewById(R.id.tv_clock_location);
		// the position outside the area, and the reasons that the area's information gives
		waitUntil(() -> where.getText().toString().startsWith("不在考勤范围") && server.last("getCheckInBasicInfo") != null);
		letRequestsEnd();
		screen.findViewById(R.id.tv_clock_sign).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		RecyclerView list = reasons.findViewById(R.id.rv_dialog_menu_list);
		// The reasons dialog's list is laid out by hand so the first holder exists.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 2000);
		View outing = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("外出办事", text(outing, R.id.tv_name));
		outing.performClick();
		// Confirming with a reason picked submits an outside clock-in with type "2".
		reasons.findViewById(R.id.tv_dialog_message_confirm).performClick();
		waitUntil(() -> server.last("submitCheckIn") != null && "2".equals(server.last("submitCheckIn").get("type")));
		// The stored state text combines the clock type and the picked reason.
		assertEquals("上班打卡(外出办事)",
				server.store.where("sign_clock_records", "yhbh", "T1003").get(0).optString("qd_state_text"));
	}

	@Test
	public void walkingOutOfTheAreaAsksForAReason() {
		ClockSignActivity screen = clockIn("T1002", "wzr123456", true);
		TextView where = relocateUntil(screen, "已进入考勤范围");
		// Moves the stubbed position after the in-area fix, so the next relocation lands outside.
		System.setProperty("stubs.latitude", "36.70"); // about 4 km north of the area
		screen.findViewById(R.id.tv_clock_relocation).performClick();
		waitUntil(() -> where.getText().toString().startsWith("不在考勤范围"));
		letRequestsEnd();
		screen.findViewById(R.id.tv_clock_sign).performClick();
		// Clocking outside the area opens the reason list instead of submitting.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_menu_list));
	}

	@Test
	public void withoutLocationPermissionClockingAsksAgainInsteadOfCrashing() {
		// Location is denied for this student.
		ClockSignActivity screen = clockIn("20230001", "zs123456", false);
		screen.findViewById(R.id.tv_clock_sign).performClick();
		assertEquals("未获取到定位信息,请重试", ShadowToast.getTextOfLatestToast());
		// No clock record is stored when there is no fix.
		assertNull(server.store.first("sign_clock_records", "yhbh", "20230001"));
	}

	@Test
	public void statisticsByDepartmentAndRank() {
		ClockSignStatisticsActivity screen = openFromMenu(logInToHome("T1001", "ls123456"), "打卡签到统计", ClockSignStatisticsActivity.class);
		TabLayout tabs = screen.findViewById(R.id.tablayout);
		// Two tabs, the second by rank.
		assertEquals(2, tabs.getTabCount());
		assertEquals("各职级打卡人数统计", tabs.getTabAt(1).getText().toString());
	}

	@Test
	public void attendanceDetailTabs() {
		// open and text come from MeetingSignTest.
		ClockSignStatisticsDetailActivity screen = open(ClockSignStatisticsDetailActivity.class, new Intent());
		assertEquals("考勤详情", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("实时统计", ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(0).getText().toString());
	}

	@Test
	public void attendanceManagementScreenOpens() {
		ClockSignManageActivity screen = open(ClockSignManageActivity.class, new Intent());
		// The return icon finishes the screen.
		screen.findViewById(R.id.iv_return).performClick();
		assertEquals(true, screen.isFinishing());
	}
}

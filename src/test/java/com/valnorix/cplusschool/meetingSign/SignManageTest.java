/*
 * Covers the manager's sign-event list from the home menu: starting an event's sign-in, the
 * attendance detail with its counts and one-click texts, and statistics by department. A manager
 * account logs in before each test. detail() reaches the detail screen the way the list does, by
 * clicking the fifth row and opening the Intent it starts. The checks read the stub server's
 * recorded requests and its sign_meetings, sign_messages and login_users tables.
 */
package com.valnorix.cplusschool.meetingSign;

import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.confirmDialog;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.open;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.row;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.meetingSign.manage.SignInStatisticsActivity;
import com.valnorix.cplusschool.meetingSign.manage.SignListActivity;
import com.valnorix.cplusschool.meetingSign.manage.SignListDetailActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The manager's sign events: home function 86, the attendance detail and the statistics it opens. */
public class SignManageTest extends AppTestBase {

	/**
	 * Set by signInAsManager before each test.
	 */
	private NewMainActivity home;

	@Before
	public void signInAsManager() {
		home = logInToHome("T1001", "ls123456");
	}

	/** The detail screen as the list opens it for 党员学习会 (the fifth event of the manager). */
	private SignListDetailActivity detail() {
		// Opens the manager's event list from the home menu entry for that account.
		SignListActivity list = openFromMenu(home, "签到管理", SignListActivity.class);
		// Row 4 is the fifth event; the title check fails early if the list order changes.
		View event = row(list, R.id.rlv_sign_list, 4);
		assertEquals("党员学习会", text(event, R.id.tv_title));
		event.performClick();
		// Opens the detail with the exact Intent the list started, so it receives the extras a
		// real click passes.
		return open(SignListDetailActivity.class, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void startsSignInOfAnEvent() {
		SignListActivity list = openFromMenu(home, "签到管理", SignListActivity.class);
		// the state follows the meeting's times: one past, one not begun (its sign-in can start)
		assertEquals("已结束", text(row(list, R.id.rlv_sign_list, 1), R.id.sign_state));
		// Row 3 is a meeting that has not begun, the only state asserted here to show the begin
		// button.
		View event = row(list, R.id.rlv_sign_list, 3);
		assertEquals("招生工作会", text(event, R.id.tv_title));
		assertEquals("未开始", text(event, R.id.sign_state));
		assertEquals(View.VISIBLE, event.findViewById(R.id.tv_begin_sign).getVisibility());
		event.findViewById(R.id.tv_begin_sign).performClick();
		// Sign-in starts only after the confirmation dialog is accepted.
		confirmDialog();
		waitUntil(() -> "签到已开始,签到码已显示".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("R101", server.last("showCode").get("mts_id"));
		// Starting sign-in sends mts_id R101 and sets sfkq to 1 on meeting 105 in the store.
		assertEquals(1, server.store.first("sign_meetings", "ca_id", "105").optInt("sfkq"));
	}

	@Test
	public void detailShowsSignedAndUnsignedCountsInTheirOwnFields() {
		SignListDetailActivity detail = detail();
		TextView signed = detail.findViewById(R.id.tv_sleeping_backed);
		// The counts arrive after the screen opens, so the test waits for the signed field to be
		// filled before reading either one.
		waitUntil(() -> signed.getText().length() > 0);
		assertEquals("1人", signed.getText().toString());
		// Signed and unsigned counts sit in their own fields: 1 signed and 2 unsigned for this
		// event.
		assertEquals("2人", ((TextView) detail.findViewById(R.id.tv_sleeping_unback)).getText().toString());
		assertEquals("李老师", text(row(detail, R.id.rlv_sign_list, 0), R.id.idname));
	}

	@Test
	public void textsEveryoneNotSignedIn() {
		SignListDetailActivity detail = detail();
		View notify = detail.findViewById(R.id.yjtz);
		// The notify button is shown only once the detail has loaded.
		waitUntil(() -> notify.getVisibility() == View.VISIBLE);
		notify.performClick();
		confirmDialog();
		waitUntil(() -> server.last("oneClickToNotify") != null);
		// Two texts are expected, matching the 2 unsigned people the detail shows.
		waitUntil(() -> server.store.where("sign_messages", "ca_id", "106").size() == 2);
		// each text goes to the phone of the person's login record
		for (org.json.JSONObject text : server.store.where("sign_messages", "ca_id", "106")) {
			// Each message's sj must equal the SJH of the login record whose userid is the
			// message's yhbh.
			assertEquals(server.store.first("login_users", "userid", text.optString("yhbh")).optString("SJH"), text.optString("sj"));
		}
	}

	@Test
	public void statisticsByDepartment() {
		SignListDetailActivity detail = detail();
		// The next button opens the statistics screen; its Intent is taken from the detail and
		// opened directly.
		detail.findViewById(R.id.tv_next).performClick();
		Intent toStatistics = shadowOf(detail).getNextStartedActivity();
		SignInStatisticsActivity statistics = open(SignInStatisticsActivity.class, toStatistics);
		View depart = row(statistics, R.id.depart_sign, 0);
		assertEquals("计算机学院", text(depart, R.id.departid));
		// The first department row shows its name and a count of one person.
		assertEquals("1人", text(depart, R.id.departcount));
	}
}

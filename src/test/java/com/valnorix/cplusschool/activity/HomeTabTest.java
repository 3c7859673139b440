/*
 * Logs in and drives the main screen's home tab and its apps tab. The home tab checks cover the
 * update prompt, banner, hot functions, and the reminders with their paging and badge. Scanner
 * checks cover the routing of class, meeting, new-student and unknown codes, and network checks
 * cover the campus login through two portal variants and two failing check pages. Server records
 * are changed in place through server.store for one test and put back in finally, so later tests
 * see the data as before.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.fragment.newplayground.PlayGroudFunctionEditActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentGreenChannelActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPayTuitionActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;



/** The home tab of the main screen (banner, hot functions, reminders, scan, campus network) and the common functions. */
public class HomeTabTest extends ScreensTestBase {

	/** The student signs in on the login screen and reaches the main screen's home tab. */
	private NewMainActivity home() {
		// One student's account; tests that need the helper role log in with that account
		// directly.
		return logInToHome("20230001", "zs123456");
	}

	/** Lets the main looper run its messages and the next frames (layout after a list changes). */
	private static void settle() {
		// Advances the main looper's clock by 200 ms, running the messages due in that time,
		// including posted layout passes.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
	}

	/** The dialog that the screen shows next (not its progress dialog), once it shows. */
	private static AlertDialog shownDialog() {
		// ProgressDialog is itself an AlertDialog, so it is excluded explicitly, and the latest
		// dialog must also be showing rather than one already dismissed.
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowAlertDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Confirms the dialog that the screen shows next (not its progress dialog). */
	private static void confirm() {
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reset drops the latest dialog, so a following shownDialog waits for a new one instead of
		// returning this one again.
		ShadowAlertDialog.reset();
		settle();
	}

	@Test
	public void homeShowsBannerHotFunctionsRemindersBadgeAndUpdate() throws Exception {
		// Raising the server's version above the installed one makes the home tab prompt for an
		// update; it is put back in finally, even if the wait fails, so later logins see no
		// update.
		JSONObject update = server.store.record("appUpdate");
		update.put("versionNum", "2.0");
		NewMainActivity main;
		try {
			main = home();
			// the home tab's own update check (the login screen checks too)
			waitUntil(() -> updateDialogOf(main) != null);
		} finally {
			update.put("versionNum", "1.0");
		}
		assertEquals("修复已知问题", ((TextView) updateDialogOf(main).findViewById(android.R.id.message)).getText().toString());
		assertTrue(main.findViewById(R.id.tv_count).isShown() && "张三".contentEquals(((TextView) main.findViewById(R.id.tv_count)).getText()));
		assertEquals("签到", ((TextView) ((ViewGroup) main.findViewById(R.id.iv_pgf_qiandao).getParent()).getChildAt(1)).getText().toString());
		RecyclerView hot = main.findViewById(R.id.gv_pgf_function);
		// Four hot functions are shown, and each cell's label is its second child, after the icon.
		assertEquals(4, hot.getAdapter().getItemCount());
		assertEquals("便捷报修", ((TextView) ((ViewGroup) hot.getChildAt(0)).getChildAt(1)).getText().toString());
		ListView reminders = main.findViewById(R.id.lv_pgf_messages);
		waitUntil(() -> reminders.getAdapter().getCount() >= 2);
		TextView newest = (TextView) reminders.getAdapter().getView(0, null, reminders);
		assertTrue(newest.getText().toString().startsWith("邮件  您有一封新邮件"));
		// two unread reminders: the launcher badge (a badge notification where the launcher has none)
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The two unread reminders produce a single notification, the badge, in the shadow's
		// notification list.
		waitUntil(() -> shadowOf(notifications).size() == 1);
		ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
		waitUntil(() -> pages.getChildCount() > 0);
		pages.getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The banner's first page opens the web viewer on the news page of the local server, at
		// the port it listens on.
		assertEquals("http://127.0.0.1:" + server.port() + "/files/news1.html", url);
		// the page is served, with its title
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>新学期开学通知</title>"));
		}
	}

	@Test
	public void scannedClassCodeSignsTheStudentIn() {
		// The student's roll-call record is deleted before and after the test, so a record found
		// later can only have been made by this scan.
		server.store.delete("sign_rollcall_records", "yhbh", "20230001");
		try {
			NewMainActivity main = home();
			main.findViewById(R.id.iv_qrcode_login).performClick();
			Intent scanner = shadowOf(main).getNextStartedActivity();
			assertEquals(AnyOrientationCaptureActivity.class.getName(), scanner.getComponent().getClassName());
			// The scan comes back to the main screen as the scanner's result; the main screen then
			// checks the code with the server and opens the sign result.
			shadowOf(main).receiveResult(scanner, Activity.RESULT_OK,
					new Intent().putExtra(Intents.Scan.RESULT, "http://app/k?qd=Q9001-9001-20230908080000-x-x-0"));
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent result = shadowOf(main).getNextStartedActivity();
			assertEquals(ScanSignResultActivity.class.getName(), result.getComponent().getClassName());
			assertEquals(1, result.getIntExtra("isSignScan", 0));
			// qdparam is the value of the code's qd query parameter.
			assertEquals("Q9001-9001-20230908080000-x-x-0", server.last("checkStudentAddr").get("qdparam"));
			assertNotNull(server.store.first("sign_rollcall_records", "yhbh", "20230001"));

			// a meeting's new code: the meeting and its code are found, the student is not invited
			main.findViewById(R.id.iv_qrcode_login).performClick();
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra(Intents.Scan.RESULT, "http://app/m?t=1&caId=101&code=c101"));
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent meeting = shadowOf(main).getNextStartedActivity();
			assertEquals(com.valnorix.cplusschool.meetingSign.SignResultActivity.class.getName(), meeting.getComponent().getClassName());
			// The meeting and its code exist but the student is not among the attendees, so the
			// result screen gets the refusal message.
			assertEquals("您不是该会议的参会人", meeting.getStringExtra("reMsg"));
		} finally {
			server.store.delete("sign_rollcall_records", "yhbh", "20230001");
		}
	}

	/** Scans the code with the home tab's scanner; the screen the scan then opens. */
	private Intent scan(NewMainActivity main, String code) {
		read(main, code);
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The home tab's scanner reads the code. */
	private static void read(NewMainActivity main, String code) {
		main.findViewById(R.id.iv_qrcode_login).performClick();
		Intent scanner;
		// Started screens are taken in order and dropped until the scanner's, so a screen the main
		// screen opened earlier is not mistaken for it.
		while (!AnyOrientationCaptureActivity.class.getName().equals((scanner = shadowOf(main).getNextStartedActivity()).getComponent().getClassName())) {
			// a screen that the main screen's checks opened before
		}
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
	}

	@Test
	public void meetingCodeScannedOnHomeIsSignedAsAMeetingWhenBluetoothStaysOff() {
		NewMainActivity main = home();
		// a code without its uuid part is no meeting code: nothing is sent
		read(main, "http://app/m?cid=103&skey=false&t=0&sign=meetSign");
		// The code without uuid must lead to no request; settle gives any request time to be sent,
		// so the null check below means something.
		settle();
		assertNull(server.last("sweepCodeSign"));
		read(main, "http://app/m?cid=103&skey=true&t=0&sign=meetSign&uuid=u103");
		// Declining the Bluetooth prompt signs without a reading, and the request carries an empty
		// ly_id.
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Bluetooth stays off
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(com.valnorix.cplusschool.meetingSign.SignResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("未在会场内,请到会场签到", result.getStringExtra("reMsg"));
		assertEquals("", server.last("sweepCodeSign").get("ly_id"));
	}

	@Test
	public void aCodeThatNoFunctionKnowsShowsItsTextToCopy() {
		NewMainActivity main = home();
		Intent shown = scan(main, "A-204 实验室");
		assertEquals(ScanningResultActivity.class.getName(), shown.getComponent().getClassName());
		// Before routing an unknown code the main screen asks whether the user is a helper; for a
		// student this ends on the scan result screen, whose copy button puts the text on the
		// clipboard.
		assertEquals("20230001", server.last("checkIsHelper").get("userid"));
		Activity screen = open(ScanningResultActivity.class, shown);
		assertEquals("A-204 实验室", ((TextView) screen.findViewById(R.id.tv_scan_result)).getText().toString());
		screen.findViewById(R.id.tv_scan_copy).performClick();
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("A-204 实验室", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void theFinanceHelperScansANewStudentsCodeAndSeesTheTuitionOwed() throws Exception {
		JSONObject student = server.store.first("newstu_students", "yhbh", "20230001");
		Object paid = student.get("sjxf");
		Object lent = student.get("ybzxje");
		// The screen shows a total of 5000.00; with 1000 paid and 500 lent, 5000 − 1000 − 500
		// leaves 3500.00 owed. The old values are saved first and put back in finally.
		student.put("sjxf", 1000).put("ybzxje", 500);
		try {
			NewMainActivity main = logInToHome("T1001", "ls123456");
			// the new student's own code shows the exam number
			Intent tuition = scan(main, "23370102150001");
			assertEquals(NewStudentPayTuitionActivity.class.getName(), tuition.getComponent().getClassName());
			assertEquals("T1001", server.last("checkIsHelper").get("userid"));
			// The helper's mType, 8, picks the tuition screen and is passed on as an extra.
			assertEquals(8, tuition.getIntExtra("mType", 0));
			Activity screen = open(NewStudentPayTuitionActivity.class, tuition);
			waitUntil(() -> "张三".contentEquals(((TextView) screen.findViewById(R.id.tv_name)).getText()));
			assertEquals("5000.00", ((TextView) screen.findViewById(R.id.tv_zje)).getText().toString());
			assertEquals("3500.00", ((TextView) screen.findViewById(R.id.tv_qianfei)).getText().toString());
		} finally {
			student.put("sjxf", paid).put("ybzxje", lent);
		}
	}

	@Test
	public void aGreenChannelReviewerScansTheStudentAndApproves() throws Exception {
		JSONObject helper = server.store.first("newstu_helpers", "userid", "T1001");
		JSONObject student = server.store.first("newstu_students", "yhbh", "20230001");
		Object status = student.get("xgstatus");
		Object owed = student.opt("hjje");
		// mType 5 makes the same scan open the green-channel review, and the student is set to
		// unreviewed with an amount owed. Afterwards the helper goes back to 8, the value the
		// tuition test relies on.
		helper.put("mType", 5);
		student.put("xgstatus", 0).put("hjje", "5000.00");
		try {
			NewMainActivity main = logInToHome("T1001", "ls123456");
			Intent review = scan(main, "23370102150001");
			assertEquals(NewStudentGreenChannelActivity.class.getName(), review.getComponent().getClassName());
			Activity screen = open(NewStudentGreenChannelActivity.class, review);
			// The approve and refuse buttons show only once the student's details have loaded.
			waitUntil(() -> screen.findViewById(R.id.ll_btn).getVisibility() == android.view.View.VISIBLE);
			assertEquals("5000.00", ((TextView) screen.findViewById(R.id.tv_qianfei)).getText().toString());
			screen.findViewById(R.id.tv_agree).performClick();
			// The first confirm approves, and the test waits for both the update request and the
			// record's xgstatus turning to 1. The second confirm acknowledges the result and
			// closes the screen with RESULT_OK.
			confirm();
			waitUntil(() -> server.last("updateStudentLstdSh") != null && student.optInt("xgstatus") == 1);
			// shr_role carries the helper's mType, 5, and shr carries the helper's id.
			assertEquals("5", server.last("updateStudentLstdSh").get("shr_role"));
			assertEquals("T1001", server.last("updateStudentLstdSh").get("shr"));
			confirm();
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		} finally {
			helper.put("mType", 8);
			student.put("xgstatus", status).put("hjje", owed);
		}
	}

	@Test
	public void oneKeyCampusNetworkLoginAndLogout() {
		NewMainActivity main = home();
		ImageView net = main.findViewById(R.id.iv_pgf_net);
		net.performClick();
		waitUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
		// Popup item id 1 picks the internet service, and the confirm that follows starts the
		// login. The app then sends keepalive with the userIndex of the session the server opened.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0); // 互联网
		confirm();
		waitUntil(() -> server.last("keepalive") != null);
		JSONObject session = server.store.first("start_portal_sessions", "userId", "20230001");
		assertEquals("互联网", session.optString("service"));
		assertEquals(session.optString("userIndex"), server.last("keepalive").get("userIndex"));
		// A second tap while logged in asks to log out; after confirming, the server session is
		// gone and the icon is back to the one-key image.
		net.performClick();
		confirm();
		assertNull(server.store.first("start_portal_sessions", "userId", "20230001"));
		assertEquals(R.mipmap.new_one_key_net, shadowOf(net.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theOlderCampusPortalSignsInAndOut() throws Exception {
		JSONObject school = server.store.record("school");
		Object version = school.get("eportalVer");
		// eportalVer 0 selects the older portal, and the static portal state below is cleared as a
		// freshly started process would have it; the version and any session are restored
		// afterwards.
		school.put("eportalVer", "0");
		// a new process: not signed in to the portal, no portal address or session of an earlier sign-in
		com.valnorix.cplusschool.common.AppConfig.portalLoggedIn = false;
		com.valnorix.cplusschool.common.AppConfig.portalBaseUrl = "";
		com.valnorix.cplusschool.common.AppConfig.portalUserIndex = "";
		try {
			// the phone is on the school's Wi-Fi
			android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
			shadowOf(wifi).setSSID("campus-wifi");
			shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			NewMainActivity main = home();
			ImageView net = main.findViewById(R.id.iv_pgf_net);
			net.performClick();
			confirm();
			assertNotNull(server.store.first("start_portal_sessions", "userId", "20230001"));
			// After the login the icon changes to the break-network image; after the logout it
			// changes back.
			assertEquals(R.mipmap.new_break_net, shadowOf(net.getDrawable()).getCreatedFromResId());
			net.performClick();
			// shownDialog waits for the sign-out's result dialog, and at that moment no progress
			// dialog may still be showing.
			shownDialog();
			// the sign-out's progress has ended
			for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				assertTrue(!(shown instanceof android.app.ProgressDialog) || !shown.isShowing());
			}
			confirm();
			assertNull(server.store.first("start_portal_sessions", "userId", "20230001"));
			assertEquals(R.mipmap.new_one_key_net, shadowOf(net.getDrawable()).getCreatedFromResId());
		} finally {
			school.put("eportalVer", version);
			server.store.delete("start_portal_sessions", "userId", "20230001");
		}
	}

	@Test
	public void aCheckPageWithoutThePortalsScriptOffersARetry() {
		// The check page is pointed at the news page, which lacks the portal's script, so the app
		// offers a retry and never asks for pageInfo.
		com.valnorix.cplusschool.common.AppConfig.netCheckUrl = "http://127.0.0.1:" + server.port() + "/files/news1.html";
		com.valnorix.cplusschool.common.AppConfig.portalLoggedIn = false; // a new process: not signed in to the portal
		NewMainActivity main = home();
		main.findViewById(R.id.iv_pgf_net).performClick();
		shownDialog(); // the one that offers a retry
		assertNull(server.last("pageInfo"));
	}

	@Test
	public void remindersLoadPageAfterPage() throws Exception {
		// 25 reminders: two pages of ten and one of five
		for (int i = 1; i <= 23; i++) {
			// Each inserted reminder is dated by its index, so old1 is the earliest and ends up
			// last in the newest-first list, at index 24.
			server.store.insert("login_alerts", new JSONObject().put("OUT_AIID", 57).put("OUT_AINAME", "邮件")
					.put("OUT_PWBCREATETIME", String.format("2026-11-%02d 08:00", i)).put("OUT_PWBID", "old" + i)
					.put("OUT_REMIND", "旧邮件" + i).put("OUT_SDSCODE", "yj").put("OUT_YHBH", "20230001"));
		}
		try {
			NewMainActivity main = home();
			ListView reminders = main.findViewById(R.id.lv_pgf_messages);
			// The adapter counts the load-more footer as a row, so the footer count is subtracted
			// to count reminders.
			waitUntil(() -> reminders.getAdapter().getCount() - reminders.getFooterViewsCount() == 10);
			moreRow(reminders).findViewById(R.id.loadmoremain).performClick();
			waitUntil(() -> reminders.getAdapter().getCount() - reminders.getFooterViewsCount() == 20);
			// a full second page: the row that loads more is still there
			assertEquals("点击加载更多", ((TextView) moreRow(reminders).findViewById(R.id.loadstate_tv)).getText().toString());
			moreRow(reminders).findViewById(R.id.loadmoremain).performClick();
			waitUntil(() -> reminders.getAdapter().getCount() - reminders.getFooterViewsCount() == 25);
			// A page shorter than ten removes the footer, so no load-more row is left.
			assertEquals(0, reminders.getFooterViewsCount());
			TextView oldest = (TextView) reminders.getAdapter().getView(24, null, reminders);
			assertEquals("邮件  旧邮件1\n2026-11-01 08:00", oldest.getText().toString());
		} finally {
			for (int i = 1; i <= 23; i++) {
				server.store.delete("login_alerts", "OUT_PWBID", "old" + i);
			}
		}
	}

	/** The reminders' last row, the one that loads more (the list's footer). */
	private static android.view.View moreRow(ListView reminders) {
		// Asserts that the footer is present, then builds it as the adapter's last view.
		assertEquals(1, reminders.getFooterViewsCount());
		return reminders.getAdapter().getView(reminders.getAdapter().getCount() - 1, null, reminders);
	}

	@Test
	public void aPortalThatTheCheckPageNamesOnAnotherHostGetsNoPassword() {
		com.valnorix.cplusschool.common.AppConfig.netCheckUrl = com.valnorix.cplusschool.common.AppConfig.netCheckUrl.replace("127.0.0.1", "localhost");
		NewMainActivity main = home();
		main.findViewById(R.id.iv_pgf_net).performClick();
		shownDialog(); // the one that offers a retry
		assertNull(server.last("pageInfo"));
		assertNull(server.last("login"));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void pickedCommonFunctionsAreKeptInTheirOrder() {
		NewMainActivity main = home();
		TabLayout tabs = main.findViewById(R.id.tablayout_menu);
		tabs.getTabAt(2).select();
		waitUntil(() -> true);
		ViewGroup appsTab = (ViewGroup) main.getFragmentManager().findFragmentByTag("PlayGroudFunctionEditFragment").getView();
		appsTab.getChildAt(0).performClick(); // 编辑
		// The last controller the login created is the main screen's. Pausing and stopping it,
		// then restarting and resuming it later, gives the app the lifecycle it sees when the
		// editor covers the screen and then closes.
		org.robolectric.android.controller.ActivityController<?> mainScreen = loginScreens.get(loginScreens.size() - 1);
		mainScreen.pause().stop(); // the editor covers the main screen
		PlayGroudFunctionEditActivity edit = open(PlayGroudFunctionEditActivity.class, shadowOf(main).getNextStartedActivity());
		edit.findViewById(R.id.tv_edit).performClick();
		settle();
		RecyclerView all = edit.findViewById(R.id.rlv_all_list);
		// Adding the functions in this order sets the pick order that the apps tab and the editor
		// show later.
		for (String name : new String[]{"在线考试", "便捷报修"}) {
			for (int i = 0; i < all.getChildCount(); i++) {
				TextView cell = all.getChildAt(i).findViewById(R.id.tv_pf_des);
				if (cell != null && name.equals(cell.getText().toString())) {
					all.getChildAt(i).findViewById(R.id.tv_add).performClick();
				}
			}
		}
		// The second tap on the edit button ends editing; the editor is then closed and the main
		// screen resumed, which refreshes the apps tab.
		edit.findViewById(R.id.tv_edit).performClick(); // 完成
		edit.finish();
		mainScreen.restart().resume();
		// back on the 应用 tab: the picks first, under their title, then every function by group; a pick opens its function
		ListView apps = (ListView) appsTab.getChildAt(1);
		// In the rows, index 0 is the picks' title, 1 and 2 are the picks in pick order, and 3 is
		// the first group's heading.
		waitUntil(() -> apps.getChildCount() > 3 && "便捷报修".equals(((TextView) apps.getChildAt(2)).getText().toString()));
		assertEquals("常用应用", ((TextView) apps.getChildAt(0)).getText().toString());
		assertEquals("在线考试", ((TextView) apps.getChildAt(1)).getText().toString());
		assertEquals("生活", ((TextView) apps.getChildAt(3)).getText().toString());
		apps.performItemClick(apps.getChildAt(1), 1, 1);
		assertEquals(OnLineTestListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A new editor, built without an intent, shows the same two picks in the same order, so
		// the picks were stored and not held only by the first editor.
		PlayGroudFunctionEditActivity again = open(PlayGroudFunctionEditActivity.class, null);
		RecyclerView common = again.findViewById(R.id.rlv_common_list);
		waitUntil(() -> common.getChildCount() == 2);
		assertEquals("在线考试", ((TextView) common.getChildAt(0).findViewById(R.id.tv_pf_des)).getText().toString());
		assertEquals("便捷报修", ((TextView) common.getChildAt(1).findViewById(R.id.tv_pf_des)).getText().toString());
	}
}

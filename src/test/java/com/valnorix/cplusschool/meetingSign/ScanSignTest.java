/*
 * Covers the scan-sign flows: the scanner is a result Intent and the beacon is a direct call from
 * the test. scan() logs in, opens the scan screen from the menu, checks that it started the
 * capture activity, and hands back the scanned text as an OK result. The scanned text then decides
 * the path: meeting codes wait for a ranged beacon before opening SignResultActivity, a start-sign
 * code finishes with a toast, and a print code opens the print list. A roll-call code signs a
 * student in without any beacon. The final checks read the stub server's recorded requests and
 * store rows.
 */
package com.valnorix.cplusschool.meetingSign;

import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.attendee;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.confirmDialog;
import static com.valnorix.cplusschool.meetingSign.MeetingSignTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Scanning (home functions 77-79): the scanner is played by its result Intent, the beacon by the test. */
public class ScanSignTest extends AppTestBase {

	/** The user signs in, opens the scan function from the menu and lets the scanner read the content. */
	private CodeScanActivity scan(String account, String password, String function, String content) {
		// The function argument is the menu entry's label that leads to CodeScanActivity for that
		// account.
		CodeScanActivity screen = openFromMenu(logInToHome(account, password), function, CodeScanActivity.class);
		Intent scanner = shadowOf(screen).getNextStartedActivity();
		// The first activity the scan screen starts must be the capture activity, or the scanner's
		// result below would answer the wrong request.
		assertEquals(AnyOrientationCaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// Delivers RESULT_OK with the scanned text in the Intents.Scan.RESULT extra, as the
		// capture activity would on a successful read.
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, content));
		return screen;
	}

	@Test
	public void signsInAtTheMeetingRoomsBeacon() {
		CodeScanActivity screen = scan("T1003", "zls123456", "请假审批", "http://app/m?cid=103&skey=true&t=0&sign=meetSign&uuid=u103");
		confirmDialog(); // switch Bluetooth on
		// This beacon carries transmit power and signal values; the next test passes one without
		// them and still expects a successful sign-in.
		Beacon roomBeacon = new Beacon.Builder().setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("255").setId3("1")
				.setTxPower(-59).setRssi(-60).build();
		// Calls the ranging callback directly with one beacon and a null region, standing in for
		// the beacon service.
		screen.didRangeBeaconsInRegion(Collections.singletonList(roomBeacon), null);
		// peek leaves the Intent queued, so the getNextStartedActivity call that follows still
		// receives it.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
		// isSignScan 1 is the success form, which showsTheSignResult shows displaying the message
		// as content.
		assertEquals(1, result.getIntExtra("isSignScan", 0));
		assertEquals("ff", server.last("sweepCodeSign").get("ly_id"));
		// dq_state 1 on the attendee record marks the sign-in as stored.
		assertEquals(1, attendee("103", "T1003").optInt("dq_state"));
	}

	@Test
	public void meetingCodeScannedFromTheScanEntryIsSignedAsAMeeting() {
		CodeScanActivity screen = scan("T1001", "ls123456", "扫码签到", "http://app/m?cid=103&skey=true&t=0&sign=meetSign&uuid=u103");
		confirmDialog();
		screen.didRangeBeaconsInRegion(Collections.singletonList(new Beacon.Builder()
				.setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("255").setId3("2").build()), null);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(SignResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, attendee("103", "T1001").optInt("dq_state"));
	}

	@Test
	public void showsTheSignResult() {
		// With isSignScan 1 the message is shown as-is; with 0 it is prefixed as a failure reason
		// and the button offers signing in again.
		SignResultActivity done = open(SignResultActivity.class, new Intent().putExtra("isSignScan", 1).putExtra("reMsg", "安全教育会签到成功"));
		assertEquals("安全教育会签到成功", ((TextView) done.findViewById(R.id.tv_scan_sign_content)).getText().toString());
		SignResultActivity failed = open(SignResultActivity.class, new Intent().putExtra("isSignScan", 0).putExtra("reMsg", "签到码无效"));
		assertEquals("失败原因:签到码无效", ((TextView) failed.findViewById(R.id.tv_scan_sign_reson)).getText().toString());
		assertEquals("重新签到", ((TextView) failed.findViewById(R.id.tv_scan_sign_confirm)).getText().toString());
	}

	@Test
	public void startsAMeetingsSignCode() {
		CodeScanActivity screen = scan("T1003", "zls123456", "会议签到管理", "http://app/m?t=2&mt_id=105&mts_id=R101");
		// A start-sign code needs no beacon; the scan screen finishes once the sign code is shown.
		waitUntil(screen::isFinishing);
		assertEquals("签到已开始,签到码已显示", ShadowToast.getTextOfLatestToast());
		assertEquals("105", server.last("showCode").get("mt_id"));
	}

	@Test
	public void printCodeOpensTheSelfServicePrintList() {
		// A code starting with AppConfig.urlD is a print code, and its p value becomes the
		// printType extra.
		CodeScanActivity screen = scan("T1003", "zls123456", "扫码签到", AppConfig.urlD + "?p=P0042");
		// This Intent is read without waiting, so it must be started while the scan result is
		// being handled.
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelfHelpPrintListActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("P0042", print.getStringExtra("printType"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rollCallCodeWithoutBeaconSignsTheStudentIn() {
		// A roll-call code goes to ScanSignResultActivity rather than SignResultActivity, and no
		// beacon is ranged in this test.
		CodeScanActivity screen = scan("20230001", "zs123456", "扫码签到", "http://app/k?qd=Q9001-9001-20230908080000-x-x-0");
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScanSignResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("isSignScan", 0));
		// The location check request must carry major "9999", and a roll-call record for the
		// student must be stored.
		assertEquals("9999", server.last("checkStudentAddr").get("major"));
		assertNotNull(server.store.first("sign_rollcall_records", "yhbh", "20230001"));
	}
}

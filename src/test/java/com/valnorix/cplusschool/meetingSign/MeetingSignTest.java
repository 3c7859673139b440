package com.valnorix.cplusschool.meetingSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.SignPatchListActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A staff member's meetings: home function 88 and the screens its rows open; the manager's review. */
public class MeetingSignTest extends AppTestBase {

	@Before
	public void signInAsTeacher() {
		SharePreferenceUtils prefs = new SharePreferenceUtils(BaseApplication.getInstance());
		prefs.put("ROLE_ID", "T1001");
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row of a loaded list, laid out. */
	public static View row(Activity screen, int listId, int position) {
		RecyclerView list = screen.findViewById(listId);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static JSONObject attendee(String caId, String yhbh) {
		for (JSONObject row : server.store.where("sign_attendees", "ca_id", caId)) {
			if (yhbh.equals(row.optString("yhbh"))) return row;
		}
		return null;
	}

	private SignConfirmListActivity myMeetings() {
		return open(SignConfirmListActivity.class, new Intent().putExtra("functionName", "签到确认"));
	}

	@Test
	public void confirmsAttendance() {
		SignConfirmListActivity screen = myMeetings();
		View meeting = row(screen, R.id.rlv_sign_list, 0);
		assertEquals("教职工大会", text(meeting, R.id.tv_title));
		assertEquals("未确认参会", text(meeting, R.id.tv_sign_qrstate));
		meeting.findViewById(R.id.tv_apply_confirm).performClick();
		waitUntil(() -> "确认参会成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("101", server.last("userConfirmAdd").get("ca_id"));
		assertEquals("已确认参会", text(row(screen, R.id.rlv_sign_list, 0), R.id.tv_apply_confirm));
	}

	@Test
	public void handsSeatToColleague() {
		// the colleagues are those of the department that the login gives
		logInToHome("T1001", "ls123456");
		SignConfirmListActivity list = myMeetings();
		row(list, R.id.rlv_sign_list, 3).findViewById(R.id.tv_apply_change).performClick();
		Intent toPeople = shadowOf(list).getNextStartedActivity();
		SignChangePersonListActivity people = open(SignChangePersonListActivity.class, toPeople);
		View wang = row(people, R.id.rlv_change_list, 1);
		assertEquals("王主任", text(wang, R.id.tv_name));
		wang.performClick();
		people.findViewById(R.id.tv_release_confirm).performClick();
		confirmDialog();
		waitUntil(people::isFinishing);
		assertEquals("T1002", server.last("replaceUser").get("newuser"));
		assertEquals(0, attendee("104", "T1001").optInt("sfqr"));
		assertEquals(4, attendee("104", "T1002").optInt("sfqr"));
	}

	@Test
	public void appliesForMakeUpSignIn() {
		SignConfirmListActivity list = myMeetings();
		View past = row(list, R.id.rlv_sign_list, 1);
		assertEquals("您未签到,请点击申请补签!", text(past, R.id.tv_sign_qrstate));
		past.findViewById(R.id.tv_apply_patch).performClick();
		SignPatchApplyActivity apply = open(SignPatchApplyActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) apply.findViewById(R.id.et_reason)).setText("外出开会");
		apply.findViewById(R.id.tv_sign_in_patch).performClick();
		waitUntil(apply::isFinishing);
		assertEquals("补签申请提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, attendee("102", "T1001").optInt("kq_state"));
		assertEquals("外出开会", attendee("102", "T1001").optString("kq_content"));
	}

	@Test
	public void managerApprovesMakeUpRequest() {
		SignBean meeting = new SignBean();
		meeting.setCa_id(102);
		SignPatchListActivity review = open(SignPatchListActivity.class, new Intent().putExtra("signBean", meeting));
		View request = row(review, R.id.rlv_sign_patch_list, 0);
		for (int i = 1; !"王主任".equals(text(request, R.id.tv_patch_name)); i++) {
			request = row(review, R.id.rlv_sign_patch_list, i);
		}
		request.findViewById(R.id.tv_patch_agree).performClick();
		confirmDialog();
		waitUntil(() -> server.last("reviewApplicationForResign") != null);
		waitUntil(() -> attendee("102", "T1002").optInt("kq_state") == 4);
		assertEquals("4", server.last("reviewApplicationForResign").get("cc_id"));
	}
}

/*
 * Robolectric tests of the meeting room booking path, run against the fake server that OaTestBase
 * provides (server.last gives the latest request of a command, server.store holds the records). A
 * booking screen loads flow 7's fields, and its next button opens a dialog listing rooms. The
 * chosen room rides in the started intent to an application form, where a subject comes back from
 * the edit screen and a person in charge from the people picker. The form is then submitted or
 * passed on to the node choice. Each step reads the intent that the previous click queued on the
 * activity's shadow, so the steps must run in this order.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import edu.cn.sdutcmCSchool.R;

public class MeetingRoomTest extends OaTestBase {

	/**
	 * Depth-first search that returns the first ListView under view, or null. A plain View that is
	 * not a list fails the loop condition at once and yields null.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The instanceof test sits in the loop condition so that the ViewGroup casts only run on
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aRoomBookingOffersTheFreeRoomsBigEnoughAndCarriesTheChoiceOn() throws Exception {
		MobileOfficeNewMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeNewMRReleaseActivity.class,
				new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "7")).setup().get();
		android.support.v7.widget.RecyclerView fields = booking.findViewById(R.id.elv_release_list);
		// Fields load asynchronously, so wait for at least four rows before clicking next.
		waitUntil(() -> fields.getAdapter().getItemCount() >= 4);
		assertEquals("下一步", ((android.widget.TextView) booking.findViewById(R.id.tv_release_next)).getText().toString());
		booking.findViewById(R.id.tv_release_next).performClick();
		// the rooms' dialog, not the progress dialog shown while the week's bookings load
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		// The people count 30 is sent as in_ar_num, and only 大会议室 seats that many, so the dialog
		// lists one room. The same 30 returns later as hyrs^^30 in the saved strs.
		assertEquals("30", server.last("getWeekInfo").get("in_ar_num"));
		Dialog rooms = ShadowDialog.getLatestDialog();
		ListView list = listIn(rooms.getWindow().getDecorView());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("大会议室", list.getAdapter().getItem(0));
		// A null view is enough here, since the click is routed by position 0; 确定 then confirms
		// the selection.
		list.performItemClick(null, 0, 0);
		clickText(rooms.getWindow().getDecorView(), "确定");
		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(MobileOfficeNewMRReleasePersonInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("大会议室", ((MeetingBean) next.getSerializableExtra("meetingBean")).getAr_name());
		// 789 is the flow's node id, carried on to the application form.
		assertEquals("789", next.getStringExtra("ni_id"));

		// the application: its subject, the person in charge picked among the staff, the room chosen
		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
				next).setup().get();
		android.support.v7.widget.RecyclerView rows = form.findViewById(R.id.lv_release_list);
		// Rows 0 and 1 are clicked through getChildAt, so they must be laid out, not just present
		// in the adapter.
		waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() >= 2);
		assertEquals(3, rows.getAdapter().getItemCount());
		// nanoTime keeps the subject unique, so the search below finds this run's form among the
		// other forms of flow 7 in the store.
		String subject = "评课" + System.nanoTime();
		rows.getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		// Delivers the edit screen's result as if the user had typed the subject.
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", subject));
		rows.getChildAt(1).performClick();
		pickWangAndConfirm(form);
		submitToFirstNode(shadowOf(form).getNextStartedActivityForResult().intent);
		JSONObject booked = null;
		// Keeps the last form whose strs contains this subject; if none matches, booked stays null
		// and getString below throws.
		for (JSONObject made : server.store.where("oa_forms", "fi_id", "7")) {
			booked = made.optString("strs").contains("hyzt^^" + subject) ? made : booked;
		}
		String strs = booked.getString("strs");
		assertTrue(strs, strs.contains("jbr^^王主任"));
		// strs joins fields as key^^value with =-= between them, so room id 3 and its name appear
		// adjacent.
		assertTrue(strs, strs.contains("hyid^^3=-=hys^^大会议室"));
		assertTrue(strs, strs.contains("hyrs^^30"));
		assertEquals(790, booked.getInt("node_id"));
	}

	@Test
	public void theOlderBookingFormCarriesItsSectionsAndRoomToTheOlderApplication() {
		MobileOfficeMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeMRReleaseActivity.class,
				new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "7")).setup().get();
		android.widget.ExpandableListView sections = booking.findViewById(R.id.elv_release_list);
		waitUntil(() -> sections.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(3, sections.getExpandableListAdapter().getChildrenCount(0));
		booking.findViewById(R.id.tv_release_next).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		Dialog rooms = ShadowDialog.getLatestDialog();
		listIn(rooms.getWindow().getDecorView()).performItemClick(null, 0, 0);
		clickText(rooms.getWindow().getDecorView(), "确定");
		Intent next = shadowOf(booking).getNextStartedActivity();

		// the older application takes the sections as they are
		MobileOfficeMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
				next).setup().get();
		// The older form uses a plain ListView, so rows are clicked by position and need no
		// laid-out children.
		ListView rows = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		rows.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", "教研例会"));
		rows.performItemClick(null, 1, 1);
		pickWangAndConfirm(form);
		// Stops before submitting and checks the intent that opens the node choice instead.
		Intent nodes = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("7", nodes.getStringExtra("fi_id"));
		assertEquals("789", nodes.getStringExtra("ni_id"));
		String strs = nodes.getStringExtra("oi_strs");
		assertTrue(strs, strs.contains("hyzt^^教研例会") && strs.contains("jbr^^王主任") && strs.contains("hys^^大会议室"));
		// The strs sent to findTimeIfOk must match, character for character, what is handed to the
		// node choice.
		assertEquals(strs, server.last("findTimeIfOk").get("strs"));
	}

	@Test
	public void theOlderApplicationFormListsTheFlowsFields() {
		MobileOfficeMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
				new Intent().putExtra("title", "请假申请").putExtra("fi_id", "5")).setup().get();
		ListView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 1);
		// The title extra reaches the server as in_title of sendWorkFlow.
		assertEquals("请假申请", server.last("sendWorkFlow").get("in_title"));
	}

	/** The people picker that the form opened answers 王主任; the form goes on and its confirmation is accepted. */
	private static void pickWangAndConfirm(Activity form) {
		// Clicking the second row must have started the people picker for a result.
		ShadowActivity.IntentForResult person = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MobileOfficeMRReleaseSelectPersonsActivity.class.getName(), person.intent.getComponent().getClassName());
		ReleaseUserBean wang = new ReleaseUserBean();
		wang.setZgh("T1002");
		wang.setXm("王主任");
		// The result carries both the shown name and a selectList holding the picked person
		// (T1002).
		shadowOf(form).receiveResult(person.intent, Activity.RESULT_OK, new Intent().putExtra("content", "王主任")
				.putExtra("selectList", new ArrayList<>(Arrays.asList(wang))));
		form.findViewById(R.id.tv_release_next).performClick();
		// clickText runs inside the condition, so the wait ends only once a showing dialog has a
		// 确定 to press.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
	}
}

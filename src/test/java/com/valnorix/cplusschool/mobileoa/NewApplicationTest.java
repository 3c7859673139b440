package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdutcmCSchool.R;

public class NewApplicationTest extends OaTestBase {

	/** Fills in the leave application that the OA home's flow opens and confirms it. */
	private Intent fillInAndConfirm(String reason) {
		Intent next = fillInAndConfirm(new Intent().putExtra("title", "请假申请").putExtra("fi_id", "5"), reason);
		assertEquals("5", server.last("sendWorkFlow").get("in_fi_id"));
		assertEquals("qjsy^^" + reason, server.last("findTimeIfOk").get("strs"));
		assertEquals("D01", server.last("findTimeIfOk").get("bm"));
		return next;
	}

	/** A start that defaults to a day alone opens the calendar on both forms; an optional mail left empty is sent empty. */
	@Test
	public void aStartDefaultingToADayOpensTheCalendarAndAnEmptyOptionalMailIsSent() throws Exception {
		server.store.insert("oa_flow_forms", new JSONObject("{\"fi_id\": 98, \"ni_id\": \"980\", \"issendsms\": 1, \"flag\": {\"state\": 1}, \"rule\": [], \"common_obj\": ["
				+ "{\"indexName\": \"开始时间\", \"indexType\": \"dateTime\", \"pushfiled\": \"kssj\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"2027-01-21\", \"content\": []},"
				+ "{\"indexName\": \"邮箱\", \"indexType\": \"text\", \"pushfiled\": \"yx\", \"isMust\": 0, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"#@\", \"content\": []}]}"));
		try {
			MobileOfficeMRReleasePersonInfoActivity older = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
					new Intent().putExtra("title", "外出申请").putExtra("fi_id", "98")).setup().get();
			ListView fields = older.findViewById(R.id.lv_release_list);
			waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 2);
			fields.performItemClick(null, 0, 0);
			assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.calendarview).isShown());
			ShadowDialog.getLatestDialog().dismiss();
			older.findViewById(R.id.tv_release_next).performClick();
			waitUntil(() -> server.last("findTimeIfOk") != null);
			assertEquals("kssj^^2027-01-21=-=yx^^", server.last("findTimeIfOk").get("strs"));

			// the newer form, started with no title
			MobileOfficeNewMRReleasePersonInfoActivity newer = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
					new Intent().putExtra("fi_id", "98")).setup().get();
			RecyclerView rows = newer.findViewById(R.id.lv_release_list);
			waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
			rows.getChildAt(0).performClick();
			assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.calendarview).isShown());
		} finally {
			server.store.delete("oa_flow_forms", "fi_id", "98");
		}
	}

	@Test
	public void aNewApplicationCarriesItsFieldsFlowAndNodeToTheNodeChoice() {
		Intent next = fillInAndConfirm("发烧");
		assertEquals(MobileOfficeSelectedNoteListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("fi_id"));
		assertEquals("qjsy^^发烧", next.getStringExtra("oi_strs"));
		assertEquals("780", next.getStringExtra("ni_id"));
		assertEquals("", next.getStringExtra("fj"));
	}

	@Test
	public void choosingTheNextNodeSubmitsTheApplicationToItsApproverAndItsDetailReadsAsTheFormNamesIt() throws Exception {
		String reason = "牙疼" + System.nanoTime();
		submitToFirstNode(fillInAndConfirm(reason));
		assertEquals("T1002", server.last("saveFlowForm").get("in_yhbh"));
		JSONObject created = server.store.where("oa_forms", "strs", "qjsy^^" + reason).get(0);
		assertEquals("T1001", created.getString("yhbh"));
		assertEquals(781, created.getInt("node_id"));
		assertEquals("T1002", created.getString("spyhbh"));
		// submitted, not yet approved: the applicant may still withdraw it
		assertEquals(1, created.getInt("oi_state"));

		// its detail, read-only for the applicant: the field under the form's own label, no actions
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class, new Intent()
				.putExtra("type", 1).putExtra("fi_id", "5").putExtra("oi_id", created.getString("oi_id"))
				.putExtra("fi_name", "请假申请").putExtra("oi_state", 1)).setup().get();
		ListView rows = detail.findViewById(R.id.lv_list);
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals("请假事由:", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_key)).getText().toString());
		assertFalse(detail.findViewById(R.id.tv_approve).isShown());
		assertFalse(detail.findViewById(R.id.tv_modify).isShown());
	}

	@Test
	public void aLeaveFormShowsTheApplicantsDetailsFromTheLoginAndTheEndThatItsDaysGive() throws Exception {
		// a day and a half is among the days offered
		JSONArray days = server.store.first("oa_flow_forms", "fi_id", "11").getJSONArray("common_obj").getJSONObject(8).getJSONArray("content");
		days.put(new JSONObject().put("key", "1.5").put("value", "1.5"));
		try {
			Intent toForm = startFlow(openOa(home), "休假申请");
			MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
					toForm).setup().get();
			RecyclerView fields = form.findViewById(R.id.lv_release_list);
			waitUntil(() -> fields.getAdapter().getItemCount() == 12);
			// 申请人, 手机号, 邮箱, 部门, 性别, 出生年月, 身份证号 as the login gave them
			assertEquals("李老师", shown(fields, 0));
			assertEquals("13900000002", shown(fields, 1));
			assertEquals("li@school.edu.cn", shown(fields, 2));
			assertEquals("计算机学院", shown(fields, 3));
			assertEquals("女", shown(fields, 4));
			assertEquals("1980-04-16", shown(fields, 5));
			assertEquals("370102198004161229", shown(fields, 6));

			// three days from the start: the end is the third day at 18:00
			String start = shown(fields, 7);
			fields.findViewHolderForAdapterPosition(8).itemView.performClick();
			pickOption(form, 2);
			assertEquals("3", shown(fields, 8));
			assertEquals(java.time.LocalDate.parse(start.substring(0, 10)).plusDays(2) + " 18:00", shown(fields, 9));

			// the start picked after the days: the 15th of next month at 09:00 ends on the 17th
			fields.findViewHolderForAdapterPosition(7).itemView.performClick();
			pickInCalendar(true, "15", "09:00");
			java.time.LocalDate fifteenth = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15);
			assertEquals(fifteenth + " 09:00", shown(fields, 7));
			assertEquals(fifteenth.plusDays(2) + " 18:00", shown(fields, 9));

			// a day and a half ends, as one day does, on the start's day at 18:00; also when the start is picked after
			fields.findViewHolderForAdapterPosition(8).itemView.performClick();
			pickOption(form, 5);
			assertEquals("1.5", shown(fields, 8));
			assertEquals(fifteenth + " 18:00", shown(fields, 9));
			fields.findViewHolderForAdapterPosition(7).itemView.performClick();
			pickInCalendar(false, "20", "09:00");
			assertEquals(fifteenth.withDayOfMonth(20) + " 09:00", shown(fields, 7));
			assertEquals(fifteenth.withDayOfMonth(20) + " 18:00", shown(fields, 9));
		} finally {
			days.remove(days.length() - 1);
		}
	}

	/** Picks the option at position on the selection screen that the form has just opened. */
	private static void pickOption(android.app.Activity form, int position) {
		Intent toOptions = shadowOf(form).getNextStartedActivityForResult().intent;
		MobileOfficeSelectActivity options = Robolectric.buildActivity(MobileOfficeSelectActivity.class, toOptions).setup().get();
		((ListView) options.findViewById(R.id.lv_list)).performItemClick(null, position, position);
		shadowOf(form).receiveResult(toOptions, android.app.Activity.RESULT_OK, shadowOf(options).getResultIntent());
	}

	/** Adds flow fiId with these fields to the OA home's flows, under a section of its own; undone by removeFlow. */
	private static void addFlow(int fiId, String name, String fields) throws Exception {
		server.store.insert("oa_flow_forms", new JSONObject("{\"fi_id\": " + fiId + ", \"ni_id\": \"" + fiId + "0\", \"issendsms\": 1, \"flag\": {\"state\": 1}, \"rule\": [], \"common_obj\": [" + fields + "]}"));
		server.store.insert("oa_sections", new JSONObject().put("mi_name", "测试" + fiId).put("icon_xh", 4).put("new_url", "").put("data", new JSONArray()
				.put(new JSONObject().put("mi_name", name).put("icon_xh", 5).put("new_url", "").put("issend", 1).put("fi_id", fiId))));
	}

	private static void removeFlow(int fiId) {
		server.store.delete("oa_flow_forms", "fi_id", String.valueOf(fiId));
		server.store.delete("oa_sections", "mi_name", "测试" + fiId);
	}

	/** The application form of the flow of this name, opened from the OA home, with its count fields shown. */
	private MobileOfficeNewMRReleasePersonInfoActivity openForm(String name, int count) {
		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
				startFlow(openOa(home), name)).setup().get();
		RecyclerView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getAdapter().getItemCount() == count);
		layOut(fields);
		return form;
	}

	/** A 承诺 that must be 同意 keeps the next step closed while it is not, whatever the fields after it and their choices. */
	@Test
	public void aCommitmentNotYetGivenKeepsTheNextStepClosedWhateverFollowsIt() throws Exception {
		addFlow(97, "承诺申请", "{\"indexName\": \"承诺\", \"indexType\": \"radio\", \"pushfiled\": \"cn\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"fixedvalue\": \"1\", \"defaultValue\": \"\","
				+ " \"content\": [{\"key\": \"不同意\", \"value\": \"0\"}, {\"key\": \"同意\", \"value\": \"1\"}]},"
				+ "{\"indexName\": \"类别\", \"indexType\": \"select\", \"pushfiled\": \"lb\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"\","
				+ " \"content\": [{\"key\": \"事假\", \"value\": \"1\"}, {\"key\": \"病假\", \"value\": \"2\"}]},"
				+ "{\"indexName\": \"事由\", \"indexType\": \"text\", \"pushfiled\": \"sy\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"\", \"content\": []}");
		try {
			MobileOfficeNewMRReleasePersonInfoActivity form = openForm("承诺申请", 3);
			RecyclerView fields = form.findViewById(R.id.lv_release_list);
			android.view.View next = form.findViewById(R.id.tv_release_next);
			assertEquals("不同意", shown(fields, 0));
			assertFalse(next.isEnabled());

			// another choice made does not open it
			fields.findViewHolderForAdapterPosition(1).itemView.performClick();
			pickOption(form, 1);
			assertEquals("病假", shown(fields, 1));
			assertFalse(next.isEnabled());

			// 同意 does
			fields.findViewHolderForAdapterPosition(0).itemView.performClick();
			pickOption(form, 1);
			assertEquals("同意", shown(fields, 0));
			assertTrue(next.isEnabled());
		} finally {
			removeFlow(97);
		}
	}

	private static ListView listIn(android.view.View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** On a room booking's application too, a 承诺 not yet given keeps the next step closed though fields follow it. */
	@Test
	public void aCommitmentNotYetGivenKeepsTheBookedRoomsApplicationClosed() throws Exception {
		JSONObject booking = server.store.first("oa_flow_forms", "fi_id", "7");
		JSONArray fields = booking.getJSONArray("common_obj");
		JSONArray withCommitment = new JSONArray().put(new JSONObject("{\"indexName\": \"承诺\", \"indexType\": \"radio\", \"pushfiled\": \"cn\", \"isMust\": 1, \"isEdit\": 1,"
				+ " \"isShow\": 1, \"fixedvalue\": \"1\", \"defaultValue\": \"\", \"content\": [{\"key\": \"不同意\", \"value\": \"0\"}, {\"key\": \"同意\", \"value\": \"1\"}]}"));
		for (int i = 0; i < fields.length(); i++) {
			withCommitment.put(fields.get(i));
		}
		booking.put("common_obj", withCommitment);
		try {
			MobileOfficeNewMRReleaseActivity rooms = Robolectric.buildActivity(MobileOfficeNewMRReleaseActivity.class,
					startFlow(openOa(home), "会议室申请")).setup().get();
			RecyclerView sections = rooms.findViewById(R.id.elv_release_list);
			waitUntil(() -> sections.getAdapter().getItemCount() >= 4);
			rooms.findViewById(R.id.tv_release_next).performClick();
			// the rooms' dialog, not the progress dialog shown while the week's bookings load
			waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
			android.app.Dialog choice = ShadowDialog.getLatestDialog();
			listIn(choice.getWindow().getDecorView()).performItemClick(null, 0, 0);
			clickText(choice.getWindow().getDecorView(), "确定");
			MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
					shadowOf(rooms).getNextStartedActivity()).setup().get();
			RecyclerView rows = form.findViewById(R.id.lv_release_list);
			assertEquals(4, rows.getAdapter().getItemCount());
			assertEquals("不同意", shown(rows, 0));
			assertFalse(form.findViewById(R.id.tv_release_next).isEnabled());
		} finally {
			booking.put("common_obj", fields);
		}
	}

	/** A count with a least value is checked as a number on both forms: words entered there are refused as too few, a number above it goes on. */
	@Test
	public void wordsInACountWithALeastValueAreRefusedAndANumberAboveItGoesOn() throws Exception {
		addFlow(96, "人数申请", "{\"indexName\": \"参会人数\", \"indexType\": \"text\", \"pushfiled\": \"chrs\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1,"
				+ " \"range\": \"3\", \"defaultValue\": \"3\", \"content\": []}");
		try {
			MobileOfficeNewMRReleasePersonInfoActivity form = openForm("人数申请", 1);
			RecyclerView fields = form.findViewById(R.id.lv_release_list);
			for (String entered : new String[] {"三人", "5"}) {
				fields.findViewHolderForAdapterPosition(0).itemView.performClick();
				Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
				assertEquals(MobileOfficeEditActivity.class.getName(), edit.getComponent().getClassName());
				shadowOf(form).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("content", entered));
				assertEquals(entered, shown(fields, 0));
				int toasts = ShadowToast.shownToastCount();
				form.findViewById(R.id.tv_release_next).performClick();
				if ("三人".equals(entered)) {
					waitUntil(() -> ShadowToast.shownToastCount() > toasts);
					assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参会人数"));
				}
			}
			waitUntil(() -> server.last("findTimeIfOk") != null);
			assertEquals("chrs^^5", server.last("findTimeIfOk").get("strs"));

			// the older form of the flow
			MobileOfficeMRReleasePersonInfoActivity older = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
					new Intent().putExtra("title", "人数申请").putExtra("fi_id", "96")).setup().get();
			ListView rows = older.findViewById(R.id.lv_release_list);
			waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
			for (String entered : new String[] {"三人", "5"}) {
				rows.performItemClick(null, 0, 0);
				Intent edit = shadowOf(older).getNextStartedActivityForResult().intent;
				assertEquals(MobileOfficeEditActivity.class.getName(), edit.getComponent().getClassName());
				shadowOf(older).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("content", entered));
				assertEquals(entered, shown(rows, 0));
				int toasts = ShadowToast.shownToastCount();
				older.findViewById(R.id.tv_release_next).performClick();
				if ("三人".equals(entered)) {
					waitUntil(() -> ShadowToast.shownToastCount() > toasts);
					assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参会人数"));
				}
			}
			waitForAnswers();
			assertEquals(2, server.received().stream().filter(r -> "findTimeIfOk".equals(r.command())).count());
			assertEquals("chrs^^5", server.last("findTimeIfOk").get("strs"));
		} finally {
			removeFlow(96);
		}
	}

	/** The older form started with no fields of its own, for a flow whose form names none: it shows none and offers the next step. */
	@Test
	public void theOlderFormOfAFlowWithNoFieldsShowsNoneAndOffersTheNextStep() throws Exception {
		server.store.insert("oa_flow_forms", new JSONObject("{\"fi_id\": 95, \"ni_id\": \"950\", \"issendsms\": 1, \"flag\": {\"state\": 1}, \"rule\": []}"));
		try {
			MobileOfficeMRReleasePersonInfoActivity older = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
					new Intent().putExtra("title", "外出申请").putExtra("fi_id", "95")).setup().get();
			ListView fields = older.findViewById(R.id.lv_release_list);
			waitUntil(() -> fields.getAdapter() != null);
			assertEquals(0, fields.getAdapter().getCount());
			assertTrue(older.findViewById(R.id.tv_release_next).isShown());
		} finally {
			server.store.delete("oa_flow_forms", "fi_id", "95");
		}
	}

	/** The value that the older form's row at position shows. */
	private static String shown(ListView fields, int position) {
		return ((TextView) fields.getAdapter().getView(position, null, fields).findViewById(R.id.tv_value)).getText().toString();
	}

	/** On the older form the end follows the start by the days chosen: half a day is four working hours, a day and a half one day. */
	@Test
	public void theOlderFormsEndFollowsTheStartByHalfADayOrADayAndAHalf() throws Exception {
		String today = java.time.LocalDate.now() + " 09:00";
		server.store.insert("oa_flow_forms", new JSONObject("{\"fi_id\": 94, \"ni_id\": \"940\", \"issendsms\": 1, \"flag\": {\"state\": 1}, \"rule\": [], \"common_obj\": ["
				+ "{\"indexName\": \"开始时间\", \"indexType\": \"dateTime\", \"pushfiled\": \"kssj\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"" + today + "\", \"content\": []},"
				+ "{\"indexName\": \"会议时长\", \"indexType\": \"select\", \"pushfiled\": \"hysc\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"\","
				+ " \"content\": [{\"key\": \"0.5\", \"value\": \"0.5\"}, {\"key\": \"1.5\", \"value\": \"1.5\"}]},"
				+ "{\"indexName\": \"结束时间\", \"indexType\": \"dateTime\", \"pushfiled\": \"jssj\", \"isMust\": 1, \"isEdit\": 1, \"isShow\": 1, \"defaultValue\": \"\", \"content\": []}]}"));
		try {
			MobileOfficeMRReleasePersonInfoActivity older = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
					new Intent().putExtra("title", "会议申请").putExtra("fi_id", "94")).setup().get();
			ListView fields = older.findViewById(R.id.lv_release_list);
			waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 3);
			assertEquals("0.5", shown(fields, 1));
			java.time.LocalDate fifteenth = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15);

			// half a day from 09:00 ends at 13:00
			fields.performItemClick(null, 0, 0);
			pickInCalendar(true, "15", "09:00");
			assertEquals(fifteenth + " 09:00", shown(fields, 0));
			assertEquals(fifteenth + " 13:00", shown(fields, 2));

			// a day and a half chosen after the start: the next day at the start's time
			fields.performItemClick(null, 1, 1);
			pickOption(older, 1);
			assertEquals("1.5", shown(fields, 1));
			assertEquals(fifteenth.plusDays(1) + " 09:00", shown(fields, 2));

			// and a start picked after it
			fields.performItemClick(null, 0, 0);
			pickInCalendar(false, "20", "10:00");
			assertEquals(fifteenth.withDayOfMonth(20) + " 10:00", shown(fields, 0));
			assertEquals(fifteenth.withDayOfMonth(21) + " 10:00", shown(fields, 2));
		} finally {
			server.store.delete("oa_flow_forms", "fi_id", "94");
		}
	}
}

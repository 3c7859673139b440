package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

	/** The value that the form's row at position shows. */
	private static String shown(RecyclerView fields, int position) {
		layOut(fields);
		return ((TextView) fields.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_values)).getText().toString();
	}

	/** Lays the list out tall enough for all its rows. */
	private static void layOut(RecyclerView list) {
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
	}

	@Test
	public void aLeaveFormShowsTheApplicantsDetailsFromTheLoginAndTheEndThatItsDaysGive() {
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
		Intent toDays = shadowOf(form).getNextStartedActivityForResult().intent;
		MobileOfficeSelectActivity days = Robolectric.buildActivity(MobileOfficeSelectActivity.class, toDays).setup().get();
		((ListView) days.findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
		shadowOf(form).receiveResult(toDays, android.app.Activity.RESULT_OK, shadowOf(days).getResultIntent());
		assertEquals("3", shown(fields, 8));
		assertEquals(java.time.LocalDate.parse(start.substring(0, 10)).plusDays(2) + " 18:00", shown(fields, 9));

		// the start picked after the days: the 15th of next month at 09:00 ends on the 17th
		fields.findViewHolderForAdapterPosition(7).itemView.performClick();
		android.view.View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		calendar.findViewById(R.id.tv_next_month).performClick();
		findText(calendar.findViewById(R.id.calendarview), "15").performClick();
		RecyclerView times = calendar.findViewById(R.id.rlv_time_list);
		layOut(times);
		((android.view.View) findText(times, "09:00").getParent()).performClick();
		calendar.findViewById(R.id.tv_confirm).performClick();
		java.time.LocalDate fifteenth = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15);
		assertEquals(fifteenth + " 09:00", shown(fields, 7));
		assertEquals(fifteenth.plusDays(2) + " 18:00", shown(fields, 9));
	}
}

/*
 * Walks an approval through the OA screens against the test server: the waiting list, the detail
 * screen, and the approval screen with agree, disagree and send-back. It also covers the node and
 * department pickers for choosing the next approver, and the approver's edit screen for fields the
 * flow leaves open. Forms are seeded by leaveForm or inserted straight into server.store. Each
 * test checks both the request parameters recorded by server.last and the stored form's state,
 * node and approver afterward. Every screen is built from the intent the previous screen started,
 * and answers are fed back with receiveResult in the order the back stack would deliver them.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

public class ApprovalTest extends OaTestBase {

	@Test
	public void waitingListOpensTheFormsDetailForApproval() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		MyMobileOfficeActivity mine = Robolectric.buildActivity(MyMobileOfficeActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		// Pending transactions are run so that the fragment's list view exists before it is looked
		// up.
		mine.getFragmentManager().executePendingTransactions();
		ListView list = mine.findViewById(R.id.lv_mobile_office_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Index 1 asks the server for the list with in_state "2".
		assertEquals("2", server.last("getMyFormList").get("in_state"));
		// Scans every row for the seeded oi_id; row stays -1 if none matches, and the last match
		// wins.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = ((com.valnorix.cplusschool.mobileoa.bean.FormBean) list.getAdapter().getItem(i)).getOi_id().equals(oiId) ? i : row;
		}
		list.performItemClick(null, row, 0);
		Intent detail = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(oiId, detail.getStringExtra("oi_id"));
		// The detail is started with sp_state 1 and the node as the string "782".
		assertEquals(1, detail.getIntExtra("sp_state", 0));
		assertEquals("782", detail.getStringExtra("ni_id"));
	}

	/**
	 * Builds the extras the detail screen is given for a form awaiting approval at the given node:
	 * type 2, fi_id 5, sp_state 1.
	 */
	private Intent detailIntent(String oiId, int node) {
		return new Intent().putExtra("type", 2).putExtra("fi_id", "5").putExtra("oi_id", oiId)
				.putExtra("ni_id", String.valueOf(node)).putExtra("fi_name", "请假申请").putExtra("sp_state", 1);
	}

	@Test
	public void detailShowsTheFieldsAndApproveLeadsToTheApprovalScreen() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class,
				detailIntent(oiId, 782)).setup().get();
		ListView rows = detail.findViewById(R.id.lv_list);
		waitUntil(() -> rows.getAdapter() != null);
		View first = rows.getAdapter().getView(0, null, rows);
		// The first row's key keeps a trailing colon after the field's name.
		assertEquals("请假事由:", ((TextView) first.findViewById(R.id.tv_key)).getText().toString());
		assertEquals("发烧", ((TextView) first.findViewById(R.id.tv_value)).getText().toString());
		assertTrue(detail.findViewById(R.id.tv_approve).isShown());
		// The search for 审批 is limited to the button bar so that no other text matches.
		assertTrue(clickText(detail.findViewById(R.id.ll_btn), "审批"));
		Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeAgreedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(oiId, next.getStringExtra("oi_id"));
		assertEquals("782", next.getStringExtra("ni_id"));
	}

	private MobileOfficeAgreedActivity approval(String oiId, int node) {
		Intent intent = new Intent().putExtra("ni_id", String.valueOf(node)).putExtra("oi_id", oiId).putExtra("fi_id", "5")
				.putExtra("title", "请假申请").putExtra("issendsms", 1).putExtra("tsmess", "");
		MobileOfficeAgreedActivity screen = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, intent).setup().get();
		// The screen counts as ready only once getFlowNodeByOid has been asked for this very oi_id
		// and the agree button shows, so no tap runs before the flow data is in.
		waitUntil(() -> server.last("getFlowNodeByOid") != null && oiId.equals(server.last("getFlowNodeByOid").get("in_oi_id"))
				&& screen.findViewById(R.id.btn_agree).isShown());
		assertTrue(findText(screen.getWindow().getDecorView(), "审批").isShown());
		return screen;
	}

	@Test
	public void agreeingAtTheLastNodeFinishesTheFlowWithTheOpinion() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		MobileOfficeAgreedActivity screen = approval(oiId, 782);
		// the action row (a quick reply also reads 同意)
		View root = (View) screen.findViewById(R.id.btn_agree).getParent();
		// The first tap with an empty opinion must only raise the toast and leave the screen open.
		assertTrue(clickText(root, "同意"));
		assertEquals("请填写审批意见", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_agreed_content)).setText("同意，注意休息");
		assertTrue(clickText(root, "同意"));
		waitUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Agreeing at the last node sends findTimeIfOk with bm D01, saves the opinion in in_ho_de,
		// and leaves the form at oi_state 2 with a history row holding the opinion.
		assertEquals("D01", server.last("findTimeIfOk").get("bm"));
		assertEquals("同意，注意休息", server.last("saveFlowForm").get("in_ho_de"));
		assertEquals(2, form(oiId).getInt("oi_state"));
		assertEquals("同意，注意休息", server.store.where("oa_history", "oi_id", oiId).get(0).getString("ho_de"));
	}

	@Test
	public void disagreeingClosesTheFlow() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		MobileOfficeAgreedActivity screen = approval(oiId, 782);
		((EditText) screen.findViewById(R.id.et_agreed_content)).setText("材料不全");
		assertTrue(clickText(screen.getWindow().getDecorView(), "不同意"));
		waitUntil(screen::isFinishing);
		// Disagreeing sends in_ho_state "2" and leaves the form at oi_state 4.
		assertEquals("2", server.last("saveFlowForm").get("in_ho_state"));
		assertEquals(4, form(oiId).getInt("oi_state"));
	}

	@Test
	public void sendingBackLetsTheApproverPickAnEarlierNode() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		MobileOfficeAgreedActivity screen = approval(oiId, 782);
		((EditText) screen.findViewById(R.id.et_agreed_content)).setText("请部门重新审核");
		assertTrue(clickText(screen.getWindow().getDecorView(), "退回"));
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// 退回 opens the node picker with type 4, which lists three nodes; position 1 returns
		// node_id "781".
		assertEquals(4, pick.intent.getIntExtra("type", 0));
		MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class,
				pick.intent).setup().get();
		ListView list = nodes.findViewById(R.id.lv_mobile_office_note_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		assertEquals("781", shadowOf(nodes).getResultIntent().getStringExtra("node_id"));
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(nodes).getResultIntent());
		waitUntil(screen::isFinishing);
		// After the send-back, the form sits at node 781 with the same approver, and
		// editBackUpNode has carried the opinion.
		assertEquals("请部门重新审核", server.last("editBackUpNode").get("in_ho_de"));
		assertEquals(781, form(oiId).getInt("node_id"));
		assertEquals("T1002", form(oiId).getString("spyhbh"));
	}

	@Test
	public void approversOfTheNextNodeArePickedByDepartment() throws Exception {
		String oiId = leaveForm("T1002", 781, "T1001");
		// The form is seeded at node 781; the node picker with type 1 lists the next nodes, and
		// position 0 leads to the department picker for node "782".
		Intent toNodes = new Intent().putExtra("oi_id", oiId).putExtra("fi_id", "5").putExtra("type", 1)
				.putExtra("oi_strs", "").putExtra("fj", "").putExtra("in_issendsms", 1).putExtra("content", "同意").putExtra("ni_id", "781");
		MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class, toNodes).setup().get();
		ListView next = nodes.findViewById(R.id.lv_mobile_office_note_list);
		waitUntil(() -> next.getAdapter() != null);
		next.performItemClick(null, 0, 0);
		Intent toDepartments = shadowOf(nodes).getNextStartedActivityForResult().intent;
		assertEquals("782", toDepartments.getStringExtra("node_id"));

		MobileOfficeSelectedDepartListActivity departments = Robolectric.buildActivity(MobileOfficeSelectedDepartListActivity.class,
				toDepartments).setup().get();
		ListView units = departments.findViewById(R.id.lv_depart_list);
		// Two departments are listed, the first naming 教务处, and its person list holds two people.
		waitUntil(() -> units.getAdapter() != null && units.getAdapter().getCount() == 2);
		assertTrue(findText(units.getAdapter().getView(0, null, units), "教务处") != null);
		units.performItemClick(null, 0, 0);
		ListView people = departments.findViewById(R.id.lv_depart_person_list);
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// nothing picked yet: the confirm can't be tapped
		TextView confirm = departments.findViewById(R.id.tv_depart_confirm);
		assertEquals("选择审批人(0)", confirm.getText().toString());
		assertFalse(confirm.isEnabled());
		// Picking one person changes the confirm text from 选择审批人(0) to 选好了,提交(1); submitting saves
		// T1001 as in_yhbh and moves the form to node 782 with T1001 as its approver.
		people.performItemClick(null, 0, 0);
		assertTrue(clickText(departments.getWindow().getDecorView(), "选好了,提交(1)"));
		waitUntil(departments::isFinishing);
		assertEquals("T1001", server.last("saveFlowForm").get("in_yhbh"));
		assertEquals(782, form(oiId).getInt("node_id"));
		assertEquals("T1001", form(oiId).getString("spyhbh"));
	}

	/** The approver 王主任 logs in, opens the 休假申请 oiId from the waiting list and taps 审批: the edit screen it starts. */
	private static MobileOfficeDetailEditActivity approverEdits(String oiId) {
		// The approver logs in and opens the 待我审批 tile; the waiting screen is built from the
		// intent that tile gives.
		MyMobileOfficeActivity waiting = Robolectric.buildActivity(MyMobileOfficeActivity.class,
				openTile(openOa(logInToHome("T1002", "wzr123456")), "待我审批")).setup().get();
		waiting.getFragmentManager().executePendingTransactions();
		ListView list = waiting.findViewById(R.id.lv_mobile_office_list);
		// the list is paged: the approver taps the filter's 全部流程 and picks the flow
		waitUntil(() -> {
			drag(findText(waiting.findViewById(R.id.fl_office_name), "全部流程"));
			return ShadowDialog.getLatestDialog() instanceof com.valnorix.cplusschool.widget.OptionPickerDialog;
		});
		ListView flows = com.valnorix.cplusschool.widget.OptionPickerDialog.listView;
		// Every row reading 休假申请 is clicked, so the list is filtered to that flow.
		for (int i = 0; i < flows.getAdapter().getCount(); i++) {
			if (findText(flows.getAdapter().getView(i, null, flows), "休假申请") != null) {
				flows.performItemClick(null, i, i);
			}
		}
		// The wait ends only when the filtered list holds exactly one row, and it is the seeded
		// form.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& oiId.equals(((com.valnorix.cplusschool.mobileoa.bean.FormBean) list.getAdapter().getItem(0)).getOi_id()));
		list.performItemClick(null, 0, 0);
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class,
				shadowOf(waiting).getNextStartedActivityForResult().intent).setup().get();
		ListView fields = detail.findViewById(R.id.lv_list);
		waitUntil(() -> fields.getAdapter() != null && detail.findViewById(R.id.tv_approve).isShown());
		assertTrue(clickText(detail.findViewById(R.id.ll_btn), "审批"));

		return Robolectric.buildActivity(MobileOfficeDetailEditActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void anApproverEditsTheFieldThatTheFlowLeavesToThemInAFormMadeInTheApp() throws Exception {
		// a 休假申请 as the app submits it: its values in strs, no rows of its own
		String oiId = String.valueOf(System.nanoTime());
		// The seeded form keeps key^^value pairs joined by =-=, with bz left empty; the finally
		// block removes both the history and the form so that later tests never see them.
		server.store.insert("oa_forms", new JSONObject().put("oi_id", oiId).put("fi_id", 11).put("fi_name", "休假申请")
				.put("node_id", 811).put("oi_state", 1).put("yhbh", "T1001").put("xm", "李老师").put("spyhbh", "T1002")
				.put("create_time", 1558611087L).put("new_time", 1558611087L).put("strs", "sqr^^李老师=-=qjsy^^探亲=-=bz^^"));
		try {
			MobileOfficeDetailEditActivity edit = approverEdits(oiId);

			// only the note is the approver's to edit; the bar's hidden upload buttons show no words
			assertFalse(findText(edit.getWindow().getDecorView(), "上传").isShown() || findText(edit.getWindow().getDecorView(), "已上传").isShown());
			RecyclerView rows = edit.findViewById(R.id.lv_release_list);
			waitUntil(() -> rows.getChildCount() == 1);
			// Only the note row is shown for editing, and its title keeps a trailing colon.
			assertEquals("备注:", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
			rows.getChildAt(0).performClick();
			Intent editor = shadowOf(edit).getNextStartedActivityForResult().intent;
			assertEquals(MobileOfficeEditActivity.class.getName(), editor.getComponent().getClassName());
			shadowOf(edit).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "请按时返岗"));
			edit.findViewById(R.id.tv_release_next).performClick();

			Intent toAgree = shadowOf(edit).getNextStartedActivityForResult().intent;
			// The approval screen is given only the edited field, "bz^^请按时返岗". Once agreed, that
			// value replaces the empty bz inside the full stored strs, while sqr and qjsy stay as
			// they were.
			assertEquals("bz^^请按时返岗", toAgree.getStringExtra("oi_strs"));
			MobileOfficeAgreedActivity agree = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, toAgree).setup().get();
			waitUntil(() -> agree.findViewById(R.id.btn_agree).isShown());
			((EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意");
			assertTrue(clickText((View) agree.findViewById(R.id.btn_agree).getParent(), "同意"));
			waitUntil(agree::isFinishing);
			assertEquals("sqr^^李老师=-=qjsy^^探亲=-=bz^^请按时返岗", form(oiId).getString("strs"));
			assertEquals(2, form(oiId).getInt("oi_state"));
		} finally {
			server.store.delete("oa_history", "oi_id", oiId);
			server.store.delete("oa_forms", "oi_id", oiId);
		}
	}

	/** A leave of a day and a half whose start the flow leaves to the approver: a start picked ends, as one day does, on its day at 18:00. */
	@Test
	public void anApproverWhoPicksTheStartOfADayAndAHalfsLeaveSeesItEndThatDay() throws Exception {
		// the flow leaves the start, the days and the end to the approver too
		JSONArray defined = server.store.first("oa_flow_forms", "fi_id", "11").getJSONArray("common_obj");
		// The 15th of next month lies in the future, and day 20 exists in every month, so
		// withDayOfMonth(20) cannot fail.
		java.time.LocalDate fifteenth = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15);
		String oiId = String.valueOf(System.nanoTime());
		try {
			for (int i = 7; i <= 9; i++) {
				defined.getJSONObject(i).put("sfbj", 1);
			}
			server.store.insert("oa_forms", new JSONObject().put("oi_id", oiId).put("fi_id", 11).put("fi_name", "休假申请")
					.put("node_id", 811).put("oi_state", 1).put("yhbh", "T1001").put("xm", "李老师").put("spyhbh", "T1002")
					.put("create_time", 1558611087L).put("new_time", 1558611087L).put("strs", "sqr^^李老师=-=qjkssj^^" + fifteenth
							+ " 09:00=-=qjts^^1.5=-=qjjssj^^" + fifteenth + " 18:00=-=qjsy^^探亲=-=bz^^"));
			MobileOfficeDetailEditActivity edit = approverEdits(oiId);
			RecyclerView rows = edit.findViewById(R.id.lv_release_list);
			waitUntil(() -> rows.getAdapter().getItemCount() == 4);
			// Row 0 shows the start and row 1 the 1.5 days, as they were seeded.
			assertEquals(fifteenth + " 09:00", shown(rows, 0));
			assertEquals("1.5", shown(rows, 1));

			// the 20th of the same month at 10:00
			rows.findViewHolderForAdapterPosition(0).itemView.performClick();
			// Picking the 20th at 10:00 sets row 0, and row 2, the end, follows to 18:00 on that
			// same day: 1.5 days from the 20th at 10:00 ends on the 20th at 18:00.
			pickInCalendar(false, "20", "10:00");
			assertEquals(fifteenth.withDayOfMonth(20) + " 10:00", shown(rows, 0));
			assertEquals(fifteenth.withDayOfMonth(20) + " 18:00", shown(rows, 2));
		} finally {
			for (int i = 7; i <= 9; i++) {
				defined.getJSONObject(i).remove("sfbj");
			}
			server.store.delete("oa_forms", "oi_id", oiId);
		}
	}
}

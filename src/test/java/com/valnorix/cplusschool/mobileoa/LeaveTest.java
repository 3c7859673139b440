/*
 * Tests the "my leaves" screen, MyLeaveMobileOfficeActivity, and the cancellation flow it leads
 * to. Leaves are set up in the server store's oa_leaves and oa_forms tables, or created by
 * approving a form. openTab waits for the current tab's list to show rows, and rowOf finds a
 * leave's row by qj_oi_id. The tests check four things. A leave with no cancellation leads to a
 * cancellation form and then drops out of the list on refresh. An approved 休假申请 form appears among
 * the applicant's leaves. A leave under cancellation opens the cancellation's detail. The time
 * filter shows the right leave for each of its three choices.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

public class LeaveTest extends OaTestBase {

	private static RecyclerView openTab(MyLeaveMobileOfficeActivity leaves) {
		// The list lives in a fragment, so pending transactions are run first to attach its view
		// before findViewById looks for it.
		leaves.getFragmentManager().executePendingTransactions();
		RecyclerView list = leaves.findViewById(R.id.lv_mobile_office_list);
		waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	/** The row of the leave whose form is qjOiId. */
	private static android.view.View rowOf(RecyclerView list, String qjOiId) {
		// Searches the adapter data, not the laid-out children, so a leave can be found off
		// screen. The test then scrolls to it and waits for its holder.
		java.util.List<?> leaves = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
		for (int i = 0; i < leaves.size(); i++) {
			if (qjOiId.equals(((ReportAbsenceBean) leaves.get(i)).getQj_oi_id())) {
				list.scrollToPosition(i);
				// A copy that is effectively final, so the lambda can capture the index.
				int at = i;
				waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
				return list.findViewHolderForAdapterPosition(at).itemView;
			}
		}
		// An AssertionError with the id makes a missing leave fail the test with a clear message.
		throw new AssertionError("no leave " + qjOiId);
	}

	@Test
	public void aLeaveNotYetCancelledLeadsToACancellationThatPutsItUnderCancellation() throws Exception {
		// A form with oi_state 2 and a leave row with t_state 0 and an empty xj_oi_id give a leave
		// that has no cancellation yet, which is the kind the first tab asks for.
		String leaveOiId = leaveForm("T1001", 782, "");
		form(leaveOiId).put("oi_state", 2);
		server.store.insert("oa_leaves", new JSONObject().put("fid", 5).put("fi_name", "请假申请").put("biaoti", "病假")
				.put("zgh", "T1001").put("t_date", 1).put("qj_b_time", "2026-12-03 08:00").put("qj_e_time", "2026-12-03 18:00")
				.put("t_state", 0).put("qjsy", "发烧").put("qj_oi_id", leaveOiId).put("xj_oi_id", ""));
		Intent toLeaves = openTile(openOa(home), "我的请假");
		assertEquals(MyLeaveMobileOfficeActivity.class.getName(), toLeaves.getComponent().getClassName());
		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class, toLeaves).setup().get();
		RecyclerView list = openTab(leaves);
		assertEquals("0", server.last("getLeaveInfo").get("t_state"));
		// each leave is a row as high as its text: the second shows under the first; the filter's word opens its choices
		assertTrue(list.getChildAt(1).getTop() < list.getHeight());
		// A drag on the filter word opens an OptionPickerDialog. It is dismissed again so the list
		// can be tapped.
		drag(leaves.findViewById(R.id.tv_mobile_office_state));
		assertTrue(ShadowDialog.getLatestDialog() instanceof OptionPickerDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		rowOf(list, leaveOiId).performClick();
		Intent cancel = shadowOf(leaves).getNextStartedActivity();
		assertEquals(leaveOiId, cancel.getStringExtra("qj_oi_id"));

		// fillInAndConfirm enters the reason and returns the next intent, which must still carry
		// the leave's qj_oi_id.
		Intent nodes = fillInAndConfirm(cancel, "提前返校");
		assertEquals(leaveOiId, nodes.getStringExtra("qj_oi_id"));
		submitToFirstNode(nodes);
		JSONObject leave = server.store.first("oa_leaves", "qj_oi_id", leaveOiId);
		// Submitting sets the leave's t_state to 2 and stores the new form's id in xj_oi_id. That
		// form links back by qj_oi_id and holds the reason as "qjsy^^…".
		assertEquals(2, leave.getInt("t_state"));
		JSONObject cancellation = form(leave.getString("xj_oi_id"));
		assertEquals(leaveOiId, cancellation.getString("qj_oi_id"));
		assertEquals("qjsy^^提前返校", cancellation.getString("strs"));
		// pulled down at its top, the list loads again, without the leave now under cancellation
		list.scrollToPosition(0);
		// The pull is made only once the list cannot scroll further up, so the drag refreshes
		// instead of scrolling.
		waitUntil(() -> !list.canScrollVertically(-1));
		drag(list, 200, 400);
		// After the refresh the first tab, which asks for t_state "0", no longer holds the leave
		// now at t_state 2.
		waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
				.noneMatch(shown -> leaveOiId.equals(((ReportAbsenceBean) shown).getQj_oi_id())));
	}

	@Test
	public void aLeaveApplicationThatIsApprovedIsAmongTheApplicantsLeavesToCancel() throws Exception {
		// 李老师's 休假申请 as the app submits it, at its last node with 王主任, who approves it
		String oiId = String.valueOf(System.nanoTime());
		// The form's "strs" holds key^^value pairs joined by "=-=". The row below is expected to
		// show qjts as "3天", the start and end times joined by "-", and qjsy as the reason.
		server.store.insert("oa_forms", new JSONObject().put("oi_id", oiId).put("fi_id", 11).put("fi_name", "休假申请")
				.put("node_id", 811).put("oi_state", 1).put("yhbh", "T1001").put("xm", "李老师").put("spyhbh", "T1002")
				.put("create_time", 1558611087L).put("new_time", 1558611087L).put("strs", "sqr^^李老师=-=qjkssj^^2027-01-15 09:00"
						+ "=-=qjts^^3=-=qjjssj^^2027-01-17 18:00=-=qjsy^^探亲=-=bz^^"));
		// Approval is done as T1002, and the ni_id 811 passed in matches the form's node_id.
		logInToHome("T1002", "wzr123456");
		MobileOfficeAgreedActivity agree = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, new Intent().putExtra("ni_id", "811")
				.putExtra("oi_id", oiId).putExtra("fi_id", "11").putExtra("title", "休假申请").putExtra("issendsms", 1)).setup().get();
		waitUntil(() -> agree.findViewById(R.id.btn_agree).isShown());
		((android.widget.EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意");
		// Clicks the 同意 text found inside the agree button's parent.
		clickText((android.view.View) agree.findViewById(R.id.btn_agree).getParent(), "同意");
		waitUntil(agree::isFinishing);

		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class,
				openTile(openOa(logInToHome("T1001", "ls123456")), "我的请假")).setup().get();
		android.view.View row = rowOf(openTab(leaves), oiId);
		assertEquals("休假申请", ((TextView) row.findViewById(R.id.tv_oname)).getText().toString());
		assertEquals("3天", ((TextView) row.findViewById(R.id.tv_qj_num)).getText().toString());
		assertEquals("2027-01-15 09:00-2027-01-17 18:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("探亲", ((TextView) row.findViewById(R.id.tv_qjsy)).getText().toString());
		row.performClick();
		Intent cancel = shadowOf(leaves).getNextStartedActivity();
		// The cancellation is started with the approved form's own fi_id and oi_id, the form
		// standing as the leave.
		assertEquals("11", cancel.getStringExtra("fi_id"));
		assertEquals(oiId, cancel.getStringExtra("qj_oi_id"));
	}

	@Test
	public void aLeaveUnderCancellationOpensTheCancellationsDetail() throws Exception {
		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		RecyclerView list = openTab(leaves);
		assertEquals("2", server.last("getLeaveInfo").get("t_state"));
		rowOf(list, "1558611000001").performClick();
		// A leave under cancellation opens MobileOfficeDetailActivity for a result, not the
		// cancellation screen.
		Intent detail = shadowOf(leaves).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeDetailActivity.class.getName(), detail.getComponent().getClassName());
		// the cancellation's own form
		assertEquals("1558611000002", detail.getStringExtra("oi_id"));
		assertEquals("1558611000001", form("1558611000002").getString("qj_oi_id"));
	}

	@Test
	public void theTimeFilterListsTheLeavesNotYetBegunAndSplitsTheRestAtThreeMonths() throws Exception {
		java.time.LocalDate today = java.time.LocalDate.now();
		// The three begin times fall in the future, one month back and five months back. Each is
		// also used as the leave's qj_oi_id, so every row is unique.
		String[] begins = {today.plusDays(10) + " 08:00", today.minusMonths(1) + " 08:00", today.minusMonths(5) + " 08:00"};
		for (String begin : begins) {
			server.store.insert("oa_leaves", new JSONObject().put("fid", 5).put("fi_name", "请假申请").put("biaoti", "事假")
					.put("zgh", "T1001").put("t_date", 1).put("qj_b_time", begin).put("qj_e_time", begin)
					.put("t_state", 0).put("qjsy", "家事").put("qj_oi_id", begin).put("xj_oi_id", ""));
		}
		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class,
				openTile(openOa(home), "我的请假")).setup().get();
		RecyclerView list = openTab(leaves);
		String[] picks = {"未开始假期", "3个月内", "3个月以上"};
		for (int i = 0; i < picks.length; i++) {
			drag(leaves.findViewById(R.id.tv_mobile_office_state));
			// The picker's ListView is read from a static field on OptionPickerDialog.
			android.widget.ListView options = OptionPickerDialog.listView;
			android.view.View pick = findText(options, picks[i]);
			options.performItemClick(pick, options.getPositionForView(pick), 0);
			// of the three leaves, the rows laid out show just the one in the picked range
			java.util.List<String> expected = java.util.Collections.singletonList(begins[i] + "-" + begins[i]);
			waitUntil(() -> {
				java.util.List<String> shown = new java.util.ArrayList<>();
				for (int row = 0; row < list.getChildCount(); row++) {
					TextView timeView = list.getChildAt(row).findViewById(R.id.tv_time);
					// Rows without tv_time count as "", so they never match.
					String time = timeView == null ? "" : timeView.getText().toString();
					// Only rows for these three leaves are compared, so other leaves in the store
					// do not affect the check.
					if (java.util.Arrays.stream(begins).anyMatch(begin -> time.equals(begin + "-" + begin))) {
						shown.add(time);
					}
				}
				return shown.equals(expected);
			});
		}
	}
}

/*
 * Robolectric tests that build the OA browsing and picker screens straight from intents, wait for
 * their lists to fill from the test server, then tap a row and check either the intent the tap
 * started or the result the screen sets. Every test runs as the teacher signed in by the base
 * class's setup, against the same `server` and its `store`. The read-marking test also checks that
 * the store holds a read record after the server call. Within each test the order matters: setup,
 * wait for the adapter or the rows, click, then read `getNextStartedActivity` or the result
 * intent.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import edu.cn.sdutcmCSchool.R;

public class OaBrowseTest extends OaTestBase {

	@Test
	public void aFlowsAttachmentsListAndOpenAPdf() {
		MobileOfficeFilesListActivity files = Robolectric.buildActivity(MobileOfficeFilesListActivity.class,
				new Intent().putExtra("flag", 1).putExtra("oi_id", "1558611086854").putExtra("isEdit", false)).setup().get();
		ListView list = files.findViewById(R.id.lv_files_list);
		// `getView` can only be called once the adapter has been set, so the wait is on the
		// adapter alone, not on a row count.
		waitUntil(() -> list.getAdapter() != null);
		// Passing a null convertView makes the adapter inflate and bind a fresh row, so the test
		// reads what the adapter binds rather than a laid-out child.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("病假条.pdf", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
		// Passing the row built above lets the list's item listener treat this as a tap on
		// position 0.
		list.performItemClick(row, 0, 0);
		// The click starts the preview without a result request, so `getNextStartedActivity` holds
		// it; its component and `title` extra show that a .pdf attachment goes to the PDF preview
		// with the file's name.
		Intent pdf = shadowOf(files).getNextStartedActivity();
		assertEquals(PDFPreViewActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("病假条.pdf", pdf.getStringExtra("title"));
	}

	@Test
	public void flowHistoryListsWhoHandledIt() {
		MobileOfficeJianKongActivity history = Robolectric.buildActivity(MobileOfficeJianKongActivity.class,
				new Intent().putExtra("oi_id", "1558611086854")).setup().get();
		ListView list = history.findViewById(R.id.lv_mobile_office_jiankong_list);
		waitUntil(() -> list.getAdapter() != null);
		// Position 1 is the second step of the history, the first one after the start.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("王主任", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Only the date prefix is checked, so the exact day and time of the seeded step may change
		// without breaking the test.
		assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("2019-05-2"));
	}

	@Test
	public void issuesListAndOpenOneIssuesEntries() {
		MobileOfficeIssueListActivity issues = Robolectric.buildActivity(MobileOfficeIssueListActivity.class).setup().get();
		ListView list = issues.findViewById(R.id.lv_issue_list);
		// The wait needs exactly two issues, not just an adapter, so the click below happens only
		// after the data has arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// A null view works here, which shows the item listener reads the item by position and not
		// from the clicked view.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(issues).getNextStartedActivity();
		assertEquals(MobileOfficeIssueDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("iId"));
		assertEquals("第一次校务会议议题", detail.getStringExtra("title"));
	}

	@Test
	public void openingAnIssueEntryMarksItReadAndShowsItsFiles() {
		MobileOfficeIssueDetailActivity entries = Robolectric.buildActivity(MobileOfficeIssueDetailActivity.class,
				new Intent().putExtra("title", "第一次校务会议议题").putExtra("iId", "1")).setup().get();
		ListView list = entries.findViewById(R.id.lv_issue_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// After the click, row 1 is rebuilt with `getView`; it shows the read label only if the
		// click updated the adapter's data.
		list.performItemClick(null, 1, 1);
		assertEquals("已读", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_file_red_state)).getText().toString());
		Intent files = shadowOf(entries).getNextStartedActivity();
		assertEquals("2002", files.getStringExtra("oi_id"));
		// The read report reaches the server after the click has returned, so the test waits for
		// the recorded `saveDispatchRead` call before reading its `in_oi_id`.
		waitUntil(() -> server.last("saveDispatchRead") != null);
		assertEquals("2002", server.last("saveDispatchRead").get("in_oi_id"));
		// The read record's key joins the entry id and the signed-in user's id with a slash:
		// "2002/T1001".
		assertFalse(server.store.where("oa_reads", "key", "2002/T1001").isEmpty());
		// the entry's one file is there to open
		MobileOfficeFilesListActivity list2002 = Robolectric.buildActivity(MobileOfficeFilesListActivity.class, files).setup().get();
		ListView fileRows = list2002.findViewById(R.id.lv_files_list);
		waitUntil(() -> fileRows.getAdapter() != null);
		assertEquals(1, fileRows.getAdapter().getCount());
		assertEquals("设备清单.pdf", ((TextView) fileRows.getAdapter().getView(0, null, fileRows).findViewById(R.id.tv_file_name)).getText().toString());
	}

	/**
	 * Builds the field description that the edit and select screens read from the `releaseBean`
	 * extra; the placeholder is the fixed prompt prefix followed by the field's name.
	 */
	private static ReleaseBean field(String name, String indexType, String validate) {
		ReleaseBean bean = new ReleaseBean();
		bean.setIndexName(name);
		bean.setIndexType(indexType);
		bean.setValidatetype(validate);
		bean.setPlaceholder("请输入" + name);
		return bean;
	}

	@Test
	public void editingAnEmailFieldAcceptsOnlyAnEnabledMailbox() {
		// The field's `validatetype` is "0" and its name is the mailbox label; the test tries
		// three inputs in turn: malformed, well-formed but not enabled, and enabled.
		MobileOfficeEditActivity edit = Robolectric.buildActivity(MobileOfficeEditActivity.class,
				new Intent().putExtra("releaseBean", field("邮箱", "text", "0"))).setup().get();
		EditText input = edit.findViewById(R.id.et_content);
		input.setText("zhang@school");
		assertEquals("完成", ((android.widget.TextView) edit.findViewById(R.id.tv_finish)).getText().toString());
		edit.findViewById(R.id.tv_finish).performClick();
		// The toast is asserted right after the click with no wait, so the format check happens on
		// the device before any request is sent.
		assertEquals("邮箱格式不正确!", ShadowToast.getTextOfLatestToast());
		input.setText("nobody@school.edu.cn");
		edit.findViewById(R.id.tv_finish).performClick();
		// Rejecting a well-formed address needs the server's answer, hence the wait for the toast
		// rather than a direct assert.
		waitUntil(() -> "该邮箱未在学校启用".equals(ShadowToast.getTextOfLatestToast()));
		input.setText("wang@school.edu.cn");
		edit.findViewById(R.id.tv_finish).performClick();
		// The screen finishes only once the server has accepted the address; its result carries
		// the text under `content`.
		waitUntil(edit::isFinishing);
		assertEquals("wang@school.edu.cn", shadowOf(edit).getResultIntent().getStringExtra("content"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickingDepartmentsReturnsTheirNames() {
		ReleaseBean departments = field("部门", "checkbox", "");
		// Sets `issend` to 1 on the checkbox field before the select screen reads it.
		departments.setIssend(1);
		MobileOfficeSelectActivity select = Robolectric.buildActivity(MobileOfficeSelectActivity.class,
				new Intent().putExtra("releaseBean", departments)).setup().get();
		ListView list = select.findViewById(R.id.lv_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		// The submit label counts the picked rows: one pick gives "(1)".
		assertEquals("确定(1)", ((android.widget.TextView) select.findViewById(R.id.tv_submit)).getText().toString());
		select.findViewById(R.id.tv_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("学生处", result.getStringExtra("content"));
		// The result carries both the shown name in `content` and the picked `ValueBean` list,
		// whose value is the department code "D02" for row 1.
		assertEquals("D02", ((List<ValueBean>) result.getSerializableExtra("selectList")).get(0).getValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickingAPersonByDepartmentReturnsThemWithTheirPost() {
		MobileOfficeMRReleaseSelectPersonsActivity pick = Robolectric.buildActivity(MobileOfficeMRReleaseSelectPersonsActivity.class,
				new Intent().putExtra("releaseBean", field("审批人", "select", ""))).setup().get();
		ListView departments = pick.findViewById(R.id.lv_depart_list);
		// The person picker has two lists: departments first, then the chosen department's people.
		waitUntil(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
		departments.performItemClick(null, 0, 0);
		ListView people = pick.findViewById(R.id.lv_depart_person_list);
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// Tapping department row 0 sends its code "D01" to `getUserInfoByDepart` as `in_ssyjdwm`;
		// the people list fills from that reply.
		assertEquals("D01", server.last("getUserInfoByDepart").get("in_ssyjdwm"));
		// Picking one person ends the screen without a confirm tap, as the wait for `isFinishing`
		// shows.
		people.performItemClick(null, 1, 1);
		waitUntil(pick::isFinishing);
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("王主任", result.getStringExtra("content"));
		// The returned `ReleaseUserBean` keeps the person's post, read through `getZwmc`.
		assertEquals("教务处主任", ((List<com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean>) result.getSerializableExtra("selectList")).get(0).getZwmc());
	}

	@Test
	public void groupsPickedForAnApprovalComeBackAsTheirIds() {
		MobileOfficeDocementSelectListActivity groups = Robolectric.buildActivity(MobileOfficeDocementSelectListActivity.class,
				new Intent().putExtra("title", "请假申请")).setup().get();
		android.support.v7.widget.RecyclerView list = groups.findViewById(R.id.oa_list);
		// A RecyclerView gets children only after layout, so two children mean both groups are
		// bound on screen.
		waitUntil(() -> list.getChildCount() == 2);
		// Tapping the second row selects it; the action button then returns only the selected ids,
		// here "G2".
		list.getChildAt(1).performClick();
		groups.findViewById(R.id.oa_list_action).performClick();
		assertEquals("G2", shadowOf(groups).getResultIntent().getStringExtra("selectedGroups"));
	}

	@Test
	public void aFormsRulesListOpensOneRulesText() {
		// The same rule is passed twice so the list has two rows; tapping the first must start the
		// text screen with the rule's HTML as its `data` extra.
		com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean.Rule rule = new com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean.Rule();
		rule.setFc_name("请假规定");
		rule.setFc_content("<p>请假须提前申请</p>");
		MobileOfficeRuleListActivity rules = Robolectric.buildActivity(MobileOfficeRuleListActivity.class,
				new Intent().putExtra("rules", new java.util.ArrayList<>(java.util.Arrays.asList(rule, rule)))).setup().get();
		android.support.v7.widget.RecyclerView list = rules.findViewById(R.id.oa_list);
		waitUntil(() -> list.getChildCount() == 2);
		list.getChildAt(0).performClick();
		Intent web = shadowOf(rules).getNextStartedActivity();
		assertEquals("<p>请假须提前申请</p>", web.getStringExtra("data"));
	}

	@Test
	public void additionalInfoRowsOpenTheirLinks() {
		com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean row = new com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean();
		row.setColume_description("出差通知");
		row.setO_value("http://127.0.0.1/notice.html");
		// The row has `sfkj` set to 1 and a link as its value; clicking its "click to view" text
		// starts a screen with that link in `url`.
		row.setSfkj(1);
		MobileOfficeFjbListActivity rows = Robolectric.buildActivity(MobileOfficeFjbListActivity.class, new Intent()
				.putExtra("fjbmc", "附加信息").putExtra("fjbList", new java.util.ArrayList<>(java.util.Arrays.asList(row)))).setup().get();
		android.support.v7.widget.RecyclerView list = rows.findViewById(R.id.rlv_middle_table_list);
		waitUntil(() -> list.getChildCount() == 1);
		clickText(list.getChildAt(0), "点击查看内容");
		assertEquals("http://127.0.0.1/notice.html", shadowOf(rows).getNextStartedActivity().getStringExtra("url"));
	}
}

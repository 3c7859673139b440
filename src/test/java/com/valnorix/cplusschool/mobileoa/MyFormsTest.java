/*
 * Robolectric tests of the OA home's own-form lists, 我发起的 and 我管理的, using OaTestBase's fake server
 * and store. Each test seeds forms with leaveForm, sets their state in the store through
 * form(oiId), and then opens the tile with openTab so the list loads that state. openTab finds a
 * form's row with rowOf, and operate drives the long-press menu and its confirmation. The
 * assertions check the requests recorded by the server and the store afterward: deletion, recall
 * followed by resubmission, and paging by swipe.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.FormBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdutcmCSchool.R;

public class MyFormsTest extends OaTestBase {

	/** The OA home's tile of this title (我发起的, 我管理的), with its list loaded. */
	private ListView openTab(String tile) {
		MyMobileOfficeActivity mine = Robolectric.buildActivity(MyMobileOfficeActivity.class, openTile(openOa(home), tile)).setup().get();
		// Attaches the fragment that holds the list; without this, findViewById could find no list
		// yet.
		mine.getFragmentManager().executePendingTransactions();
		ListView list = mine.findViewById(R.id.lv_mobile_office_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Scans adapter items, not visible children, so rows scrolled off screen are found too;
	 * returns -1 when the form is absent.
	 */
	private static int rowOf(ListView list, String oiId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((FormBean) list.getAdapter().getItem(i)).getOi_id().equals(oiId)) {
				return i;
			}
		}
		return -1;
	}

	/** Long-presses the form's row and picks recall or delete in the menu, then confirms. */
	private void operate(ListView list, String oiId, int item) {
		int row = rowOf(list, oiId);
		// Calls the listener directly, with a row view built from the adapter, so the row need not
		// be laid out; position and id are both row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		// The menu is a PopupWindow, so it is read from the application's shadow rather than from
		// a dialog.
		PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
	}

	@Test
	public void mySubmittedFormsListsMineAndDeletesOneNotYetApproved() throws Exception {
		String oiId = leaveForm("T1001", 781, "T1002");
		// State 1 means submitted and not yet approved; 2 below means finished.
		form(oiId).put("oi_state", 1);
		String finished = leaveForm("T1001", 782, "");
		form(finished).put("oi_state", 2);
		ListView list = openTab("我发起的");
		// 我发起的 requests state "1", while 我管理的 requests "3".
		assertEquals("1", server.last("getMyFormList").get("in_state"));
		// a finished form offers no withdraw or delete
		int done = rowOf(list, finished);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(done, null, list), done, done);
		// A finished form answers a long press with a toast instead of the menu.
		assertEquals("已审批的流程无法进行其他操作", ShadowToast.getTextOfLatestToast());
		operate(list, oiId, R.id.tv_delete);
		waitUntil(() -> rowOf(list, oiId) < 0);
		// After the delete, the list reloads without the row, and the record is gone from the
		// store.
		assertNull(form(oiId));
	}

	@Test
	public void aWithdrawnFormGoesBackToTheApplicantAndIsResubmittedAsItself() throws Exception {
		String oiId = leaveForm("T1001", 781, "T1002");
		form(oiId).put("oi_state", 1);
		ListView list = openTab("我发起的");
		operate(list, oiId, R.id.tv_recall);
		waitUntil(() -> server.last("editBackUpNode") != null && oiId.equals(server.last("editBackUpNode").get("in_oi_id")));
		assertEquals("发布人撤回", server.last("editBackUpNode").get("in_ho_de"));
		// Recall sets the state to 0 and hands the current approver back to the applicant T1001.
		assertEquals(0, form(oiId).getInt("oi_state"));
		assertEquals("T1001", form(oiId).getString("spyhbh"));

		// the list reloads; the returned form's detail offers 重新发起
		waitUntil(() -> rowOf(list, oiId) >= 0 && ((FormBean) list.getAdapter().getItem(rowOf(list, oiId))).getOi_state() == 0);
		list.performItemClick(null, rowOf(list, oiId), 0);
		Intent toDetail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivityForResult().intent;
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class, toDetail).setup().get();
		waitUntil(() -> detail.findViewById(R.id.tv_modify).isShown());
		assertTrue(clickText(detail.findViewById(R.id.ll_btn), "重新发起"));
		Intent toForm = shadowOf(detail).getNextStartedActivityForResult().intent;
		String reason = "复诊" + System.nanoTime();
		// Resubmitting keeps the same oi_id: strs is replaced, the state returns to 1 with
		// approver T1002, and no second record is created.
		submitToFirstNode(fillInAndConfirm(toForm, reason));
		assertEquals("qjsy^^" + reason, form(oiId).getString("strs"));
		assertEquals(1, form(oiId).getInt("oi_state"));
		assertEquals("T1002", form(oiId).getString("spyhbh"));
		assertEquals(1, server.store.where("oa_forms", "strs", "qjsy^^" + reason).size());
	}

	@Test
	public void managedFormsListAllAPageAtATimeAndOpenTheDetail() throws Exception {
		// Sixteen forms span two pages. The first page holds 15 rows, as setSelection(14) and the
		// wait for more than 15 rows rely on.
		for (int i = 0; i < 16; i++) {
			leaveForm("T1003", 782, "");
		}
		ListView list = openTab("我管理的");
		assertEquals("3", server.last("getMyFormList").get("in_state"));
		// each form's date reads on the white row
		waitUntil(() -> list.getChildCount() > 0);
		// Luminance below 0.5 means dark text, readable on the white row.
		assertTrue(Color.luminance(((TextView) list.getChildAt(0).findViewById(R.id.tv_form_time)).getCurrentTextColor()) < 0.5f);
		String oiId = ((FormBean) list.getAdapter().getItem(0)).getOi_id();
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list.getContext() instanceof android.app.Activity ? (android.app.Activity) list.getContext() : null)
				.getNextStartedActivityForResult().intent;
		// Type 3 marks a detail opened from 我管理的.
		assertEquals(3, detail.getIntExtra("type", 0));
		assertEquals(oiId, detail.getStringExtra("oi_id"));
		// at the end of the first page, a finger's swipe up loads the second, whose row opens
		list.setSelection(14);
		waitUntil(() -> !list.canScrollVertically(1));
		// Negative steps move the finger up in 6-pixel increments to 72, a pull-up at the list's
		// end.
		drag(list, -6, -12, -18, -24, -30, -36, -42, -48, -54, -60, -66, -72);
		waitUntil(() -> list.getAdapter().getCount() > 15);
		// The second page is requested with begin_num "1" and the first with "0", so begin_num
		// counts pages.
		assertEquals("1", server.last("getMyFormList").get("begin_num"));
		String sixteenth = ((FormBean) list.getAdapter().getItem(15)).getOi_id();
		list.performItemClick(null, 15, 0);
		assertEquals(sixteenth, shadowOf((android.app.Activity) list.getContext()).getNextStartedActivityForResult().intent.getStringExtra("oi_id"));
		// a swipe down at the top loads the first page again
		list.setSelection(0);
		waitUntil(() -> !list.canScrollVertically(-1));
		// Positive steps pull down at the top, which reloads page "0".
		drag(list, 6, 12, 18, 24, 30, 36, 42, 48, 54, 60, 66, 72);
		waitUntil(() -> "0".equals(server.last("getMyFormList").get("begin_num")));
	}
}

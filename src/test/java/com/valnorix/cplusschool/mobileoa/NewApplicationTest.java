package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import edu.cn.sdutcmCSchool.R;

public class NewApplicationTest extends OaTestBase {

	/** Fills in the leave application that the OA home's flow opens and confirms it. */
	private Intent fillInAndConfirm() {
		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
				new Intent().putExtra("title", "请假申请").putExtra("fi_id", "5")).setup().get();
		RecyclerView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getAdapter().getItemCount() == 1 && fields.getChildCount() == 1);
		assertEquals("5", server.last("sendWorkFlow").get("in_fi_id"));
		fields.getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MobileOfficeEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", "发烧"));
		form.findViewById(R.id.tv_release_next).performClick();
		// the confirmation, not the progress dialog shown while the time is checked
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertEquals("qjsy^^发烧", server.last("findTimeIfOk").get("strs"));
		assertEquals("D01", server.last("findTimeIfOk").get("bm"));
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aNewApplicationCarriesItsFieldsFlowAndNodeToTheNodeChoice() {
		Intent next = fillInAndConfirm();
		assertEquals(MobileOfficeSelectedNoteListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("fi_id"));
		assertEquals("qjsy^^发烧", next.getStringExtra("oi_strs"));
		assertEquals("780", next.getStringExtra("ni_id"));
		assertEquals("", next.getStringExtra("fj"));
	}

	@Test
	public void choosingTheNextNodeSubmitsTheApplicationToItsApprover() throws Exception {
		Intent next = fillInAndConfirm();
		MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class, next).setup().get();
		ListView list = nodes.findViewById(R.id.lv_mobile_office_note_list);
		waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(nodes::isFinishing);
		assertEquals("T1002", server.last("saveFlowForm").get("in_yhbh"));
		JSONObject created = server.store.where("oa_forms", "strs", "qjsy^^发烧").get(0);
		assertEquals("T1001", created.getString("yhbh"));
		assertEquals(781, created.getInt("node_id"));
		assertEquals("T1002", created.getString("spyhbh"));
	}
}

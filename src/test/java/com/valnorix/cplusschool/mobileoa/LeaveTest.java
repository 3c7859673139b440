package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valnorix.cplusschool.mobileoa.http.IntentRouter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

public class LeaveTest extends OaTestBase {

	private static RecyclerView openTab(MyLeaveMobileOfficeActivity leaves) {
		leaves.getFragmentManager().executePendingTransactions();
		RecyclerView list = leaves.findViewById(R.id.lv_mobile_office_list);
		waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void aLeaveNotYetCancelledLeadsToACancellationThatNamesTheLeave() {
		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class,
				IntentRouter.with(RuntimeEnvironment.getApplication()).route(IntentRouter.LEAVE)).setup().get();
		RecyclerView list = openTab(leaves);
		assertEquals("0", server.last("getLeaveInfo").get("t_state"));
		list.getChildAt(0).performClick();
		Intent cancel = shadowOf(leaves).getNextStartedActivity();
		assertEquals("1558611086854", cancel.getStringExtra("qj_oi_id"));

		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(
				MobileOfficeNewMRReleasePersonInfoActivity.class, cancel).setup().get();
		RecyclerView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getChildCount() == 1);
		fields.getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", "提前返校"));
		form.findViewById(R.id.tv_release_next).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Intent nodes = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("1558611086854", nodes.getStringExtra("qj_oi_id"));
	}

	@Test
	public void aLeaveUnderCancellationOpensTheCancellationsDetail() {
		MyLeaveMobileOfficeActivity leaves = Robolectric.buildActivity(MyLeaveMobileOfficeActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		RecyclerView list = openTab(leaves);
		assertEquals("2", server.last("getLeaveInfo").get("t_state"));
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(leaves).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1558611099000", detail.getStringExtra("oi_id"));
	}
}

/*
 * Tests two OA screens reached without the home grid: the usage chart, built from the intent that
 * `IntentRouter` makes for its CHART route, and one flow's form list. The list test seeds its own
 * leave form through `leaveForm` and then finds it among the rows.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.http.IntentRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdutcmCSchool.R;

public class OaOtherScreensTest extends OaTestBase {

	@Test
	public void theUsageChartTileShowsTheUsagePie() {
		Intent tile = IntentRouter.with(RuntimeEnvironment.getApplication()).route(IntentRouter.CHART);
		MobileOfficeChartActivity charts = Robolectric.buildActivity(MobileOfficeChartActivity.class, tile).setup().get();
		// The assert comes right after setup with no wait, so the pie's data must be set during
		// setup.
		assertNotNull(((PieChart) charts.findViewById(R.id.pie_chart)).getData());
	}

	@Test
	public void oneFlowsFormsListAndOpenTheirDetail() throws Exception {
		// `leaveForm` stores a leave form of flow 5 for applicant T1001 at node 781 with approver
		// T1002, under an id taken from `System.nanoTime()`, so it does not clash with seeded
		// rows.
		String oiId = leaveForm("T1001", 781, "T1002");
		MobileOfficeManageListActivity forms = Robolectric.buildActivity(MobileOfficeManageListActivity.class,
				new Intent().putExtra("fi_id", "5").putExtra("title", "请假申请")).setup().get();
		ListView list = forms.findViewById(R.id.lv_mobile_office_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The flow id passed as `fi_id` reaches the server as `in_fi_id`.
		assertEquals("5", server.last("getMyFormList").get("in_fi_id"));
		int row = 0;
		// Other forms of the flow may come before the seeded one, so the rows are scanned until
		// its `oi_id` matches.
		while (!((FormBean) list.getAdapter().getItem(row)).getOi_id().equals(oiId)) {
			row++;
		}
		list.performItemClick(null, row, row);
		// The detail is started for a result, so it is read from
		// `getNextStartedActivityForResult`; `type` 1 is what a tap in this list passes.
		Intent detail = shadowOf(forms).getNextStartedActivityForResult().intent;
		assertEquals(oiId, detail.getStringExtra("oi_id"));
		assertEquals(1, detail.getIntExtra("type", 0));
	}
}

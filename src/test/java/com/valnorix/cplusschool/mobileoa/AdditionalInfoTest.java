/*
 * Covers the additional-row list (同行人员) of a 出差申请 form. A row is entered in a second copy of the
 * form screen opened with isAdditional, comes back to the main form as a count, is submitted with
 * the form, and shows again on the detail screen. open builds the form screen and waits for its
 * rows. fillFirstField taps the first row and answers the editor it starts with a "content" extra,
 * as the editor would.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import edu.cn.sdutcmCSchool.R;

public class AdditionalInfoTest extends OaTestBase {

	private static MobileOfficeNewMRReleasePersonInfoActivity open(Intent intent, int rows) {
		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(
				MobileOfficeNewMRReleasePersonInfoActivity.class, intent).setup().get();
		RecyclerView fields = form.findViewById(R.id.lv_release_list);
		// Both counts are awaited: the adapter can report its items before the RecyclerView has
		// laid out the children that getChildAt and performClick need.
		waitUntil(() -> fields.getAdapter().getItemCount() == rows && fields.getChildCount() == rows);
		return form;
	}

	private static void fillFirstField(MobileOfficeNewMRReleasePersonInfoActivity form, String value) {
		((RecyclerView) form.findViewById(R.id.lv_release_list)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", value));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void additionalRowsAreEnteredInTheirListAndComeBackToTheApplication() throws Exception {
		MobileOfficeNewMRReleasePersonInfoActivity form = open(startFlow(openOa(home), "出差申请"), 1);
		form.findViewById(R.id.rl_fjb).performClick();
		ShadowActivity.IntentForResult toList = shadowOf(form).getNextStartedActivityForResult();
		MobileOfficeMiddleTableListActivity list = Robolectric.buildActivity(MobileOfficeMiddleTableListActivity.class,
				toList.intent).setup().get();
		assertEquals("同行人员", ((TextView) list.findViewById(R.id.oa_list_title)).getText().toString());

		list.findViewById(R.id.oa_list_action).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		// The list's add action must start the same form activity with isAdditional set to true.
		assertTrue(add.getBooleanExtra("isAdditional", false));
		MobileOfficeNewMRReleasePersonInfoActivity entry = open(add, 1);
		// the row's entry hides the bar's upload buttons, and their words with them
		assertFalse(findText(entry.getWindow().getDecorView(), "上传").isShown() || findText(entry.getWindow().getDecorView(), "已上传").isShown());
		fillFirstField(entry, "赵六");
		entry.findViewById(R.id.tv_release_next).performClick();
		// After next, the entry screen finishes, and the list must hold exactly one row.
		assertTrue(entry.isFinishing());
		RecyclerView rows = list.findViewById(R.id.oa_list);
		assertEquals(1, rows.getAdapter().getItemCount());

		list.onBackPressed();
		Intent back = shadowOf(list).getResultIntent();
		List<FjbEventBean> entered = (List<FjbEventBean>) back.getSerializableExtra("fjbInputList");
		// The returned row joins the field's label and its value with a hyphen.
		assertEquals("姓名-赵六", entered.get(0).getFiName());
		shadowOf(form).receiveResult(toList.intent, Activity.RESULT_OK, back);
		// The main form's label starts with the number of additional rows entered.
		assertTrue(((TextView) form.findViewById(R.id.tv_fjb)).getText().toString().startsWith("1"));

		// submitted, the rows come back with the form's detail under their list's title
		String place = "济南" + System.nanoTime();
		fillFirstField(form, place);
		form.findViewById(R.id.tv_release_next).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		submitToFirstNode(shadowOf(form).getNextStartedActivityForResult().intent);
		String oiId = server.store.where("oa_forms", "strs", "ccdd^^" + place).get(0).getString("oi_id");
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class, new Intent()
				.putExtra("type", 1).putExtra("fi_id", "9").putExtra("oi_id", oiId).putExtra("fi_name", "出差申请")).setup().get();
		ListView details = detail.findViewById(R.id.lv_list);
		waitUntil(() -> details.getAdapter() != null);
		// Every detail row is searched for the link text, and any successful click counts.
		boolean opened = false;
		for (int i = 0; i < details.getAdapter().getCount(); i++) {
			opened |= clickText(details.getAdapter().getView(i, null, details), "点击查看同行人员");
		}
		assertTrue(opened);
		// The detail hands the additional rows on as FlowDetailBeans, with the label and the value
		// in separate fields.
		List<FlowDetailBean> kept = (List<FlowDetailBean>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("fjbList");
		assertEquals("姓名", kept.get(0).getColume_description());
		assertEquals("赵六", kept.get(0).getO_value());
	}
}

/*
 * Drives the reject-reason screen under Robolectric. The screen starts with in_state 1 and the
 * test waits for the two reasons the server sends. Confirming with nothing picked must only show a
 * toast. The test then picks the second reason, confirms the dialog and checks the result handed
 * back to the caller.
 */
package com.valnorix.cplusschool.StudentsSystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ReviewReasonActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A college reviewer rejects an application: the reason screen as the review screen opens it (in_state 1). */
public class ReviewReasonTest extends AppTestBase {

	@Test
	public void rejectingNeedsAReasonAndReturnsIt() {
		Intent rejecting = new Intent(BaseApplication.getInstance(), ReviewReasonActivity.class).putExtra("in_state", 1);
		Activity reasons = Robolectric.buildActivity(ReviewReasonActivity.class, rejecting).setup().get();
		RecyclerView rows = reasons.findViewById(R.id.applylist_recyclerview);
		// The adapter fills from a server reply, so the test polls until both reason rows are in
		// its data; only then is the request checked to carry the in_state from the intent.
		waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2);
		assertEquals("1", server.last("getReviewReason").get("in_state"));

		reasons.findViewById(R.id.tv_confirm_tijiao).performClick();
		assertEquals("请先选择驳回原因在提交", ShadowToast.getTextOfLatestToast());

		// The RecyclerView creates no child rows until it is measured and laid out; an exact 1080
		// by 1920 size leaves room for both rows, so getChildAt(1) exists.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 1920);
		rows.getChildAt(1).performClick();
		reasons.findViewById(R.id.tv_confirm_tijiao).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(reasons::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(reasons).getResultCode());
		assertEquals("家庭收入高于认定标准", shadowOf(reasons).getResultIntent().getStringExtra("reason"));
		// The in_state extra comes back as the int 1, although the server request logged it as the
		// string "1".
		assertEquals(1, shadowOf(reasons).getResultIntent().getIntExtra("in_state", 0));
	}
}

/*
 * Drives the scholarship and punishment screens as a signed-in student through Robolectric,
 * checking both the rows they render and the requests the test server records. Each test starts
 * from the home screen stored by signInAsStudent. The apply test chains three screens: it takes
 * each started Intent and builds the next activity from it, then feeds RESULT_OK back in reverse
 * order so the list reloads. listOf turns a RecyclerView into laid-out rows that getChildAt can
 * reach.
 */
package com.valnorix.cplusschool.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home functions 91 (my scholarship applications, applying) and 92 (punishment records) of the student 张三. */
public class ScholarshipAndPunishmentTest extends AppTestBase {

	/**
	 * Set again before every test, so no test depends on screens another test left open.
	 */
	private NewMainActivity home;

	@Before
	public void signInAsStudent() {
		home = logInToHome("20230001", "zs123456");
	}

	/**
	 * Waits for a non-empty adapter first, because laying out an empty list creates no children.
	 * The explicit measure and layout at 1080x1920 give the list child views, which getChildAt
	 * then returns.
	 */
	private static RecyclerView listOf(Activity activity, int id) {
		final RecyclerView list = activity.findViewById(id);
		waitUntil(() -> list.getAdapter().getItemCount() > 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	@Test
	public void myApplicationsShowTheirScholarshipAndState() {
		Activity list = openFromMenu(home, "奖学金记录", ScholarshipListActivity.class);
		RecyclerView rows = listOf(list, R.id.rv_scholarship_list);
		// The student has exactly one application in the seeded data, so any extra row shows the
		// list is not filtered to this user.
		assertEquals(1, rows.getAdapter().getItemCount());
		View row = rows.getChildAt(0);
		assertEquals("关于 校长奖学金 的申请", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("通过", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void applyingPicksATypeAndApproversAndSubmits() {
		Activity list = openFromMenu(home, "奖学金记录", ScholarshipListActivity.class);
		list.findViewById(R.id.iv_scholarship_add).performClick();
		// The add icon starts the type picker. This Intent builds the picker and later serves as
		// the request key when the result goes back to the list.
		Intent toTypes = shadowOf(list).getNextStartedActivity();
		Activity types = Robolectric.buildActivity(RewardsSelectTypeActivity.class, toTypes).setup().get();
		// Taps the second type. The extra checked next ties that row to the name passed on to the
		// approver screen.
		listOf(types, R.id.rv_reward_type_list).getChildAt(1).performClick();
		Intent toApprovers = shadowOf(types).getNextStartedActivity();
		assertEquals("国家励志奖学金", toApprovers.getStringExtra("rewardTypeName"));

		Activity approvers = Robolectric.buildActivity(ScholarshipSelectApproverListActivity.class, toApprovers).setup().get();
		RecyclerView rows = listOf(approvers, R.id.rlv_reward_approver_list);
		View confirm = approvers.findViewById(R.id.tv_confirm);
		// The confirm button's visibility is the signal that the approver list has finished
		// loading.
		waitUntil(() -> confirm.getVisibility() == View.VISIBLE);
		// with nobody picked there is nothing to submit
		assertFalse(confirm.isEnabled());
		rows.getChildAt(0).performClick();
		// The number in parentheses follows how many approvers are picked; after one tap it is 1.
		assertEquals("选好了,提交(1)", ((TextView) confirm).getText().toString());
		confirm.performClick();
		waitUntil(approvers::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(approvers).getResultCode());
		// The submit carries the picked type's id in rs_id and the first approver's id in sprs.
		assertEquals("2", server.last("scholarshipSubmit").get("rs_id"));
		assertEquals("T1001", server.last("scholarshipSubmit").get("sprs"));

		// the list, back from the type screen, shows the new application waiting for approval
		shadowOf(types).receiveResult(toApprovers, Activity.RESULT_OK, null);
		// Delivering the approvers' OK to the type screen makes it finish, so the chain unwinds
		// back to the list.
		assertTrue(types.isFinishing());
		shadowOf(list).receiveResult(toTypes, Activity.RESULT_OK, null);
		RecyclerView mine = list.findViewById(R.id.rv_scholarship_list);
		// The list already held one application, so a count of exactly 2 means the reload after
		// the result has added the new one.
		waitUntil(() -> mine.getAdapter().getItemCount() == 2);
		// Lays the list out again because it reloaded. The new application is expected at position
		// 0, ahead of the older one.
		View newest = listOf(list, R.id.rv_scholarship_list).getChildAt(0);
		assertEquals("关于 国家励志奖学金 的申请", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("未审批", ((TextView) newest.findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void punishmentRecordsShowMineOnly() {
		Activity punishments = openFromMenu(home, "处分记录", PunishListActivity.class);
		// The screen title is checked so a wrong menu mapping fails here rather than on the row
		// contents.
		assertEquals("处分记录", ((TextView) punishments.findViewById(R.id.tv_title)).getText().toString());
		RecyclerView rows = listOf(punishments, R.id.rv_punish_list);
		// One record for this student; any more would mean the list shows other students' records.
		assertEquals(1, rows.getAdapter().getItemCount());
		View row = rows.getChildAt(0);
		assertEquals("警告处分", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The department label keeps the exact spacing that the row renders.
		assertEquals("处理单位：  计算机学院", ((TextView) row.findViewById(R.id.tv_depart_name)).getText().toString());
	}
}

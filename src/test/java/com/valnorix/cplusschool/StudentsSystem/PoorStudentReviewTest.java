/*
 * Drives the poverty-grant review screens for three reviewer roles. Each user signs in and waits
 * until the home screen has stored the expected review role in preferences. The review list is
 * then opened from the menu, or the detail screen is built straight from an intent. Choices in
 * option dialogs go through OptionPickerDialog's static list views, which persist between dialogs,
 * and results of started screens are handed back by hand with receiveResult. Checks cover the
 * requests sent, toasts, started screens and rows in the server's store.
 */
package com.valnorix.cplusschool.StudentsSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ClassGroupManagerActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ClassGroupsReviewDetailActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.PoorStudentQuestionActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.PoorStudentReviewListActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ReviewCroupActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ReviewReasonActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home function 85, poverty-grant reviews: the list, the college's submission, the review group, one review. */
public class PoorStudentReviewTest extends AppTestBase {

	/** The user signs in; the home screen then asks for the review role, which the review screens read. */
	private static NewMainActivity signIn(String account, String password, int role) {
		// Polls preferences through a new SharePreferenceUtils each time until yr_type equals the
		// role; -1 is the reading while no role is stored.
		NewMainActivity home = logInToHome(account, password);
		waitUntil(() -> new SharePreferenceUtils(home).getInt("yr_type", -1) == role);
		return home;
	}

	/** The college reviewer 李老师 (his login gives his college's code). */
	private static Activity collegeReviewList() {
		// Role 2 is awaited for this account before the list opens.
		return reviewList(signIn("T1001", "ls123456", 2));
	}

	private static Activity reviewList(NewMainActivity home) {
		return openFromMenu(home, "贫困生认定", PoorStudentReviewListActivity.class);
	}

	/**
	 * Casts the recycler's adapter to BaseQuickAdapter so the tests can read its loaded data list.
	 */
	private static BaseQuickAdapter<?, ?> rowsOf(Activity list) {
		return (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.poorstulist_recyclerview)).getAdapter();
	}

	@Test
	public void collegeListsItsApplicationsAndFiltersByClass() {
		Activity list = collegeReviewList();
		// Two applications must be loaded and the college-and-class lookup requested before the
		// class filter is used.
		waitUntil(() -> rowsOf(list).getData().size() == 2 && server.last("getCollegeAndClassInfo") != null);
		assertEquals("CS", server.last("getNeedyStudentInfosByClass").get("xydm"));

		// The filter is clicked again on every poll until the picker's shared list holds 3
		// options, so a click made before the classes arrived is simply repeated.
		waitUntil(() -> {
			list.findViewById(R.id.fl_office_name).performClick();
			return OptionPickerDialog.optionListView.getAdapter().getCount() == 3;
		});
		ListView options = OptionPickerDialog.optionListView;
		// Position 2 chooses the third option. The list then reloads for class JK2302 and shrinks
		// to one application.
		options.performItemClick(null, 2, 2);
		waitUntil(() -> "JK2302".equals(server.last("getNeedyStudentInfosByClass").get("bjdm")) && rowsOf(list).getData().size() == 1);
		assertEquals("计科2302", ((TextView) list.findViewById(R.id.tv_mobile_office_name)).getText().toString());
	}

	@Test
	public void aStudentsRowOpensTheDetailsBesideTheirLabelsAndTheAnswerCards() {
		Activity list = collegeReviewList();
		RecyclerView rows = list.findViewById(R.id.poorstulist_recyclerview);
		// Waits for row 0 to be bound, since a view holder exists only after the recycler binds
		// it.
		waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity detail = Robolectric.buildActivity(ClassGroupsReviewDetailActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		TextView name = detail.findViewById(R.id.sname);
		waitUntil(() -> "李四".equals(name.getText().toString()));
		// The name's label is the first child of the same parent, and the name must be on screen.
		assertEquals("姓名", ((TextView) ((ViewGroup) name.getParent()).getChildAt(0)).getText().toString());
		assertTrue(name.getGlobalVisibleRect(new Rect()));
		// the answer cards and the fund are rows with their words; the student's card opens the questionnaire
		for (int row : new int[] {R.id.personexam, R.id.shenhegroup, R.id.zxjlayoutid}) {
			assertTrue(detail.findViewById(row).isShown() && detail.findViewById(row).getHeight() > 0);
		}
		ViewGroup card = detail.findViewById(R.id.personexam);
		assertEquals("个人答题卡", ((TextView) card.getChildAt(0)).getText().toString());
		card.performClick();
		Intent questionnaire = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(PoorStudentQuestionActivity.class.getName(), questionnaire.getComponent().getClassName());
		// The questionnaire receives the student number of the row that was opened.
		assertEquals("20230002", questionnaire.getStringExtra("stuno"));
	}

	@Test
	public void collegeSubmitsItsResultsToTheStudentOffice() throws Exception {
		Activity list = collegeReviewList();
		waitUntil(() -> rowsOf(list).getData().size() == 2);
		TextView submit = list.findViewById(R.id.tv_next);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "提交学生处审核成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("CS", server.last("publicPoorStuResult").get("yxdm"));
		assertEquals(1, server.store.first("affairs_applications", "sa_id", "2").getInt("sftytj"));
	}

	@Test
	public void groupLeaderWithoutAGroupSetsOneUp() throws Exception {
		NewMainActivity home = signIn("20230001", "zs123456", 1);
		// The group list lives in a static AppConfig field that earlier tests may have filled.
		// Clearing it makes this leader count as having no group, so the list opens the group
		// manager by itself with state 1.
		AppConfig.groupPersonList.clear();
		Activity list = reviewList(home);
		// Peeking leaves the intent queued, for getNextStartedActivity to take below.
		waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent toManager = shadowOf(list).getNextStartedActivity();
		assertEquals(ClassGroupManagerActivity.class.getName(), toManager.getComponent().getClassName());
		assertEquals("1", toManager.getStringExtra("state"));
		Activity manager = Robolectric.buildActivity(ClassGroupManagerActivity.class, toManager).setup().get();
		// Submitting is refused while no member is picked, and again below while no image is
		// attached.
		manager.findViewById(R.id.tv_confirm_tijiao).performClick();
		assertEquals("请选择小组成员", ShadowToast.getTextOfLatestToast());

		// members: the class's students who have not applied themselves (the leader is left out)
		manager.findViewById(R.id.selgroupperson).performClick();
		Intent toPicker = shadowOf(manager).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(ReviewCroupActivity.class, toPicker).setup().get();
		ListView people = picker.findViewById(R.id.lv_tea_contacts_list);
		// The picker lists two students of class JK2301; both boxes are clicked, yet the confirm
		// label must count one.
		waitUntil(() -> people.getAdapter().getCount() == 2);
		assertEquals("JK2301", server.last("getNeedyStudentDetailForClass").get("classID"));
		for (int i = 0; i < 2; i++) {
			View row = people.getAdapter().getView(i, null, people);
			row.findViewById(R.id.checkbox).performClick();
		}
		TextView confirm = picker.findViewById(R.id.tv_search);
		assertEquals("确定(1)", confirm.getText().toString());
		confirm.performClick();
		// The picker's result is delivered to the manager by hand, because the two screens were
		// built separately.
		shadowOf(manager).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("已选择（1)", ((TextView) manager.findViewById(R.id.selsize)).getText().toString());

		manager.findViewById(R.id.tv_confirm_tijiao).performClick();
		assertEquals("请上传材料图片", ShadowToast.getTextOfLatestToast());
		manager.findViewById(R.id.iv_repair_addimg).performClick();
		Intent toPhotos = shadowOf(manager).getNextStartedActivity();
		File photo = new File(BaseApplication.getInstance().getCacheDir(), "proof.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(manager).receiveResult(toPhotos, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo.getPath()));
		LinearLayout images = manager.findViewById(R.id.ll_release_imgleft);
		// One thumbnail in the image row shows that the attachment was taken.
		waitUntil(() -> images.getChildCount() == 1);

		manager.findViewById(R.id.tv_confirm_tijiao).performClick();
		waitUntil(manager::isFinishing);
		assertEquals("添加审核小组成功", ShadowToast.getTextOfLatestToast());
		// The request lists the selected member's number, the class code and an attachment URL
		// under /uploads/, and the store gains one review group for the leader.
		assertEquals("20230004", server.last("addGroupInfo").get("yhbhs"));
		assertEquals("JK2301", server.last("addGroupInfo").get("yrdm"));
		assertTrue(server.last("addGroupInfo").get("attachUrl").contains("/uploads/"));
		assertEquals(1, server.store.where("affairs_reviewGroups", "yhbh", "20230001").size());
	}

	/**
	 * Builds the detail screen for an application and grant id, with fixed extras: a student
	 * number, an empty grant name and zero states. It then waits until the student's name has
	 * loaded and the financial data has been requested.
	 */
	private static Activity review(String applyId, String grantId) {
		Intent open = new Intent(BaseApplication.getInstance(), ClassGroupsReviewDetailActivity.class)
				.putExtra("sa_id", applyId).putExtra("stuno", "20230011").putExtra("ds_id", grantId).putExtra("ds_name", "")
				.putExtra("sh_state", 0).putExtra("sh_type", 0).putExtra("sftytj", 0);
		Activity detail = Robolectric.buildActivity(ClassGroupsReviewDetailActivity.class, open).setup().get();
		waitUntil(() -> "赵六".equals(((TextView) detail.findViewById(R.id.sname)).getText().toString())
				&& server.last("getFinancial") != null);
		return detail;
	}

	@Test
	public void collegeGrantsAFundAndApprovesWithAReason() throws Exception {
		signIn("T1001", "ls123456", 2);
		Activity detail = review("3", "0");
		assertEquals("电子学院", ((TextView) detail.findViewById(R.id.sxyname)).getText().toString());
		assertTrue(detail.findViewById(R.id.tv_confirm_tijiao).getGlobalVisibleRect(new Rect()));
		detail.findViewById(R.id.tv_confirm_tijiao).performClick();
		assertEquals("请先分派助学金", ShadowToast.getTextOfLatestToast());

		OptionPickerDialog.listView = null; // a dialog of an earlier test is no answer
		// Clicks until the picker's list shows both funds, the same retry as the class filter
		// above.
		waitUntil(() -> {
			detail.findViewById(R.id.tv_select_zxj).performClick();
			return OptionPickerDialog.listView != null && OptionPickerDialog.listView.getAdapter().getCount() == 2;
		});
		OptionPickerDialog.listView.performItemClick(null, 1, 1);
		assertEquals("二等助学金", ((TextView) detail.findViewById(R.id.tv_select_zxj)).getText().toString());

		detail.findViewById(R.id.tv_confirm_tijiao).performClick();
		Intent toReasons = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReviewReasonActivity.class.getName(), toReasons.getComponent().getClassName());
		assertEquals(2, toReasons.getIntExtra("in_state", 0));
		// The reason screen's reply is built by hand with the reason text and in_state 2.
		shadowOf(detail).receiveResult(toReasons, Activity.RESULT_OK, new Intent().putExtra("reason", "家庭经济困难属实").putExtra("in_state", 2));
		waitUntil(detail::isFinishing);
		assertEquals("审核通过成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.last("addAudit").get("auditstate"));
		assertEquals("2", server.last("addAudit").get("grantid"));
		assertEquals("家庭经济困难属实", server.last("addAudit").get("auditcontent"));
		assertEquals("二等助学金", server.store.first("affairs_applications", "sa_id", "3").getString("ds_name"));
	}

	@Test
	public void centreRejectsAfterConfirming() {
		signIn("T1003", "zls123456", 3);
		Activity detail = review("3", "1");
		detail.findViewById(R.id.tv_confirm_quxiao).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("审核驳回成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.last("addAudit").get("auditstate"));
		assertEquals("3", server.last("addAudit").get("audittype"));
	}
}

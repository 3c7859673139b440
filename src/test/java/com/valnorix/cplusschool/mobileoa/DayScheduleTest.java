/*
 * Tests the day schedule screens against oa_agenda rows in the test server's store. open() adds
 * two rows dated today, one owned by T1001 and one public row from T1002 with sfgk 1, and then
 * builds DayScheduleManagerActivity. The tests cover the own-schedule list and deleting an entry
 * through a confirm dialog. They also cover editing an entry in DayScheduleOperationActivity, the
 * all-staff tab, retrying an all-staff page after a failed load, and adding a published entry.
 * List sizes are read from the BaseQuickAdapter data, and expected counts come from the store
 * itself, because it may already hold other rows for today.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import edu.cn.sdutcmCSchool.R;

public class DayScheduleTest extends OaTestBase {
	/**
	 * Used as the rc_date of inserted rows and as the expected ksdate and returned "time". It is
	 * fixed when the test instance is built.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Based on nanoTime, so rc_ids differ between test instances. open() also uses mineId + 1, and
	 * the retry test uses mineId + 2 to mineId + 11.
	 */
	private final int mineId = (int) (System.nanoTime() % 1000000) + 1000;

	private DayScheduleManagerActivity open() throws Exception {
		server.store.insert("oa_agenda", new JSONObject().put("rc_id", mineId).put("yhbh", "T1001").put("xm", "李老师")
				.put("rc_content", "听课").put("rc_date", today).put("rc_state", 1).put("zx_state", 1).put("sfgk", 0).put("wc_state", 1));
		server.store.insert("oa_agenda", new JSONObject().put("rc_id", mineId + 1).put("yhbh", "T1002").put("xm", "王主任")
				.put("rc_content", "出差").put("rc_date", today).put("rc_state", 2).put("zx_state", 0).put("sfgk", 1));
		return Robolectric.buildActivity(DayScheduleManagerActivity.class,
				new Intent().putExtra("functionName", "日程安排")).setup().get();
	}

	/**
	 * Counts every loaded item in the adapter, not just the laid-out child views, so off-screen
	 * rows count too.
	 */
	static int rows(RecyclerView list) {
		return ((BaseQuickAdapter) list.getAdapter()).getData().size();
	}

	/**
	 * Counts T1001 rows whose rc_date starts with today. startsWith also matches a date that has a
	 * time after it, and optString gives "" for a missing date, which never matches. For example,
	 * after open() plus one earlier added T1001 entry for today, this returns 2.
	 */
	private int mineToday() {
		int n = 0;
		for (JSONObject row : server.store.where("oa_agenda", "yhbh", "T1001")) {
			n += row.optString("rc_date").startsWith(today) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void myScheduleOfTodayListsMineOnlyAndDeletesAnEntry() throws Exception {
		DayScheduleManagerActivity screen = open();
		RecyclerView list = screen.findViewById(R.id.daylist_recyclerview);
		int mine = mineToday();
		// The own list is expected to hold exactly the T1001 entries for today, and its request
		// carries sfckzj "1".
		waitUntil(() -> rows(list) == mine && list.getChildCount() > 0);
		assertEquals("1", server.last("getAgenda").get("sfckzj"));

		int row = 0;
		// Searches the adapter data for the row open() inserted, because other T1001 rows for
		// today can come before it.
		while (((DaySchduleBean.ContentBean) ((BaseQuickAdapter) list.getAdapter()).getItem(row)).getRc_id() != mineId) {
			row++;
		}
		int first = mineId;
		int at = row;
		list.scrollToPosition(at);
		// scrollToPosition lays out the row later, so the test waits until its view holder exists.
		waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
		// a row as tall as its entry; its delete control waits beyond the right edge for a swipe
		android.view.View item = list.findViewHolderForAdapterPosition(at).itemView;
		// The row must be shorter than the list, so the row is sized to its entry. The delete
		// control starts at or past the list's right edge, off screen until swiped.
		assertTrue(item.getHeight() > 0 && item.getHeight() < list.getHeight());
		assertTrue(item.findViewById(R.id.day_schedule_delete).getLeft() >= list.getWidth());
		assertTrue(clickText(item, "删除"));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Deleting waits for the confirm dialog's positive button.
		confirm.findViewById(R.id.widget_dialog_positive).performClick();
		waitUntil(() -> rows(list) == mine - 1);
		// The delete request names the rc_id, and the store row is gone afterwards, so first()
		// returns null.
		assertEquals(String.valueOf(first), server.last("delPersonalAgendaById").get("in_rc_id"));
		assertNull(server.store.first("oa_agenda", "rc_id", String.valueOf(first)));
	}

	@Test
	public void tappingMyEntryEditsItInPlace() throws Exception {
		DayScheduleManagerActivity screen = open();
		RecyclerView list = screen.findViewById(R.id.daylist_recyclerview);
		waitUntil(() -> rows(list) == mineToday() && list.getChildCount() > 0);
		int row = 0;
		while (((DaySchduleBean.ContentBean) ((BaseQuickAdapter) list.getAdapter()).getItem(row)).getRc_id() != mineId) {
			row++;
		}
		int at = row;
		list.scrollToPosition(at);
		waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
		list.findViewHolderForAdapterPosition(at).itemView.performClick();
		// Tapping one's own entry opens the operation screen for a result, filled with the entry's
		// content.
		Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
		DayScheduleOperationActivity form = Robolectric.buildActivity(DayScheduleOperationActivity.class, edit).setup().get();
		EditText content = form.findViewById(R.id.schedule_content);
		waitUntil(() -> "听课".equals(content.getText().toString()));
		content.setText("听课评课");
		// Saving with baocunbtn keeps rc_state 1 and stores sffb 0, unlike the add test, where
		// fabubtn stores sffb 1.
		form.findViewById(R.id.baocunbtn).performClick();
		waitUntil(form::isFinishing);
		JSONObject saved = server.store.first("oa_agenda", "rc_id", String.valueOf(mineId));
		assertEquals("听课评课", saved.getString("rc_content"));
		assertEquals(1, saved.getInt("rc_state"));
		assertEquals(0, saved.getInt("sffb"));
	}

	@Test
	public void allStaffTabListsPublicEntries() throws Exception {
		DayScheduleManagerActivity screen = open();
		screen.findViewById(R.id.tv_tab2).performClick();
		// Switching tabs sends a getAgenda request with sfckzj "0". The null check covers the time
		// before any request has been recorded.
		waitUntil(() -> "0".equals(server.last("getAgenda") == null ? null : server.last("getAgenda").get("sfckzj")));
		// The all-staff list is read from the second fragment, so its own RecyclerView is used,
		// not the first tab's.
		android.app.Fragment all = screen.getFragmentManager().getFragments().get(1);
		RecyclerView list = all.getView().findViewById(R.id.daylist_recyclerview);
		waitUntil(() -> rows(list) > 0);
		assertEquals(today, server.last("getAgenda").get("ksdate"));
	}

	@Test
	public void allStaffPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// Adds ten more public rows, so with open()'s public row there is more than one page of
		// all-staff entries.
		for (int i = 2; i < 12; i++) {
			server.store.insert("oa_agenda", new JSONObject().put("rc_id", mineId + i).put("yhbh", "T1002").put("xm", "王主任")
					.put("rc_content", "全员日程").put("rc_date", today).put("rc_state", 1).put("zx_state", 0).put("sfgk", 1));
		}
		String api = com.valnorix.cplusschool.common.AppConfig.oaApiUrl;
		try {
			DayScheduleManagerActivity screen = open();
			screen.findViewById(R.id.tv_tab2).performClick();
			waitUntil(() -> server.last("getAgenda") != null && "0".equals(server.last("getAgenda").get("sfckzj")));
			RecyclerView list = screen.getFragmentManager().findFragmentByTag("schedule_1").getView().findViewById(R.id.daylist_recyclerview);
			// The first page is expected to stop at 10 rows, which makes position 10 the row after
			// the page.
			waitUntil(() -> rows(list) == 10);
			// Requests sent from now on fail, so the next page load triggered by scrolling fails.
			com.valnorix.cplusschool.common.AppConfig.oaApiUrl = "http://127.0.0.1:1/oa/api/"; // the server can't be reached
			list.scrollToPosition(10);
			waitUntil(() -> { // the row offers the retry once the page has failed
				// Moves the main looper forward 100 ms on each poll, so delayed callbacks on the
				// main thread can run and show the failure row.
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(10);
				return row != null && findText(row.itemView, "加载失败，请点我重试") != null;
			});
			com.valnorix.cplusschool.common.AppConfig.oaApiUrl = api;
			// Clears the recorded requests, so the next getAgenda seen can only be the retry.
			server.forgetReceived();
			list.findViewHolderForAdapterPosition(10).itemView.performClick(); // retry
			waitUntil(() -> {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				return server.last("getAgenda") != null;
			});
			// The retried request is expected to ask for begin_num "1".
			assertEquals("1", server.last("getAgenda").get("begin_num"));
		} finally {
			// Puts back the URL and removes the ten added rows even when an assertion fails, so
			// later tests see the usual data. The two rows from open() stay.
			com.valnorix.cplusschool.common.AppConfig.oaApiUrl = api;
			server.store.delete("oa_agenda", "rc_content", "全员日程");
		}
	}

	@Test
	public void addingAnEntryPublishesItAndReturnsItsDate() throws Exception {
		DayScheduleManagerActivity screen = open();
		screen.findViewById(R.id.personal_schedule_add).performClick();
		Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
		DayScheduleOperationActivity form = Robolectric.buildActivity(DayScheduleOperationActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.schedule_content)).setText("期末监考");
		((RadioButton) form.findViewById(R.id.rbt_xiawu)).setChecked(true);
		form.findViewById(R.id.fabubtn).performClick();
		waitUntil(form::isFinishing);
		// Publishing finishes the form with RESULT_OK and returns the entry's date under "time".
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(today, shadowOf(form).getResultIntent().getStringExtra("time"));
		JSONObject saved = server.store.where("oa_agenda", "rc_content", "期末监考").get(0);
		assertEquals(2, saved.getInt("rc_state"));
		assertEquals(1, saved.getInt("sffb"));
		assertTrue(saved.getString("yhbh").equals("T1001"));
	}
}

package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

/** The teacher 李老师 (T1001) has logged in and is on the home screen. */
public abstract class OaTestBase extends AppTestBase {
	protected NewMainActivity home;

	@Before
	public void signIn() {
		home = logInToHome("T1001", "ls123456");
	}

	/** The OA's home, opened from the menu's 移动办公 row, with its tiles and flows loaded. */
	protected static MobileOfficeMainActivity openOa(NewMainActivity home) {
		MobileOfficeMainActivity oa = openFromMenu(home, "移动办公", MobileOfficeMainActivity.class);
		GridView tiles = oa.findViewById(R.id.hlv_function);
		ListView sections = oa.findViewById(R.id.lv_function);
		waitUntil(() -> tiles.getAdapter().getCount() > 0 && sections.getAdapter() != null);
		return oa;
	}

	/** Taps the OA home's tile of this title: the screen it starts. */
	protected static Intent openTile(MobileOfficeMainActivity oa, String title) {
		GridView tiles = oa.findViewById(R.id.hlv_function);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (findText(tiles.getAdapter().getView(i, null, tiles), title) != null) {
				tiles.performItemClick(null, i, i);
				return shadowOf(oa).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps the flow of this name among the OA home's sections: the application form it starts. */
	protected static Intent startFlow(MobileOfficeMainActivity oa, String name) {
		ListView sections = oa.findViewById(R.id.lv_function);
		sections.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
		sections.layout(0, 0, 1080, 20000);
		android.view.View item = findText(sections, name);
		while (!(item.getParent() instanceof RecyclerView)) {
			item = (android.view.View) item.getParent();
		}
		item.performClick();
		return shadowOf(oa).getNextStartedActivity();
	}

	/** A leave application (flow 5) of applicant, now at node 781 (王主任) or 782 with approver. */
	protected static String leaveForm(String applicant, int node, String approver) throws JSONException {
		String oiId = String.valueOf(System.nanoTime());
		server.store.insert("oa_forms", new JSONObject().put("oi_id", oiId).put("fi_id", 5).put("fi_name", "请假申请")
				.put("node_id", node).put("oi_state", 3).put("yhbh", applicant).put("spyhbh", approver)
				.put("create_time", 1558611087L).put("new_time", 1558611087L)
				.put("fields", new JSONArray().put(new JSONObject().put("colume_description", "请假事由")
						.put("colume_name", "qjsy").put("o_value", "发烧").put("sfkj", 1).put("sfbj", 0))));
		return oiId;
	}

	/** The value that the form's (or edit screen's) row at position shows. */
	protected static String shown(RecyclerView fields, int position) {
		layOut(fields);
		return ((android.widget.TextView) fields.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_values)).getText().toString();
	}

	/** Lays the list out tall enough for all its rows. */
	protected static void layOut(RecyclerView list) {
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
	}

	/** Picks the day, of the month shown or the next, at the time in the calendar that the form has just opened, and confirms. */
	protected static void pickInCalendar(boolean nextMonth, String day, String time) {
		android.view.View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (nextMonth) {
			calendar.findViewById(R.id.tv_next_month).performClick();
		}
		findText(calendar.findViewById(R.id.calendarview), day).performClick();
		RecyclerView times = calendar.findViewById(R.id.rlv_time_list);
		layOut(times);
		((android.view.View) findText(times, time).getParent()).performClick();
		calendar.findViewById(R.id.tv_confirm).performClick();
	}

	/** The view under root that shows exactly this text, or null. */
	protected static android.view.View findText(android.view.View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The user's finger down on the middle of the view, moved down by each of moves (dp; up if
	 * negative) and lifted, as the window hands the touches on; with no moves, a tap.
	 */
	protected static void drag(android.view.View view, float... moves) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f, dy = 0;
		float dp = view.getResources().getDisplayMetrics().density;
		android.view.View window = view.getRootView();
		long time = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (float move : moves) {
			dy = move * dp;
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static boolean clickText(android.view.View root, String text) {
		android.view.View view = findText(root, text);
		return view != null && view.performClick();
	}

	/** Opens the application form, enters value in its one field and confirms: the node choice it starts. */
	protected static Intent fillInAndConfirm(Intent toForm, String value) {
		MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
				toForm).setup().get();
		RecyclerView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getAdapter().getItemCount() == 1 && fields.getChildCount() == 1);
		fields.getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MobileOfficeEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", value));
		assertEquals("下一步", ((android.widget.TextView) form.findViewById(R.id.tv_release_next)).getText().toString());
		assertTrue(findText(form.getWindow().getDecorView(), "上传").isShown());
		form.findViewById(R.id.tv_release_next).performClick();
		// the confirmation, not the progress dialog shown while the time is checked
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	/** Sends the application on to the first node offered, with its default approver. */
	protected static void submitToFirstNode(Intent toNodes) {
		MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class, toNodes).setup().get();
		ListView list = nodes.findViewById(R.id.lv_mobile_office_note_list);
		waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(nodes::isFinishing);
	}

	protected static JSONObject form(String oiId) {
		return server.store.first("oa_forms", "oi_id", oiId);
	}
}

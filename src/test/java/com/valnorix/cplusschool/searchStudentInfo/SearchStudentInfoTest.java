/*
 * Covers a teacher looking up a student by scanning. A fake scanner result goes to the search
 * home, which starts the search screen with the scanned number as the "stuno" extra. Tapping the
 * result opens a popup whose rows either copy the student number or open another function for that
 * student. row lays a list out before asking for a view holder, because unbound positions have no
 * holder.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.rewards.ScholarshipListActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home function 93: find a student by scanning, then the detail popup's rows. */
public class SearchStudentInfoTest extends AppTestBase {

	/**
	 * Looks up a row through the adapter position rather than getChildAt.
	 */
	private static View row(RecyclerView list, int position) {
		// A spec of 0 is UNSPECIFIED with size 0. The layout height of 4000 is tall enough for all
		// seven popup rows to be bound.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void scannedNumberFindsTheStudentWhosePopupCopiesAndOpensFunctions() {
		SearchStudentInfoHomeActivity home = openFromMenu(logInToHome("T1001", "ls123456"), "学生信息查询", SearchStudentInfoHomeActivity.class);
		home.findViewById(R.id.saomabtn).performClick();
		// Answers the activity that saomabtn started for a result, as if the scanner had read the
		// number.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(Intents.Scan.RESULT, "20230003"));
		Intent toSearch = shadowOf(home).getNextStartedActivity();
		assertEquals("20230003", toSearch.getStringExtra("stuno"));

		SearchStudentInfoActivity search = Robolectric.buildActivity(SearchStudentInfoActivity.class, toSearch).setup().get();
		RecyclerView results = search.findViewById(R.id.search_list);
		// Hiding the no-data view is the sign that the search has returned results.
		waitUntil(() -> search.findViewById(R.id.rl_nodata).getVisibility() == View.GONE);
		row(results, 0).performClick();
		PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
		View card = popup.getContentView();
		RecyclerView rows = card.findViewById(R.id.search_list);
		// The popup lists seven rows once the student's details arrive.
		waitUntil(() -> rows.getAdapter().getItemCount() == 7);
		assertEquals("王芳", ((TextView) card.findViewById(R.id.stu_name)).getText().toString());
		assertEquals("计科2302", ((TextView) card.findViewById(R.id.stu_bj)).getText().toString());

		// The third popup row copies the student number to the clipboard.
		row(rows, 2).performClick();
		ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("20230003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The sixth row stores the number under "otherNo" in preferences and opens the scholarship
		// list for that student.
		row(rows, 5).performClick();
		assertEquals("20230003", new SharePreferenceUtils(search).getString("otherNo", ""));
		assertEquals(ScholarshipListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}

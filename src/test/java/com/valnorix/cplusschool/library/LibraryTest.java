/*
 * Checks the borrowed-books screen, which is opened from the home menu after logging in with the
 * student account. The first test covers the not-yet-returned list and its calendar reminder, the
 * second covers paging when the list is scrolled to the bottom and a pull-to-refresh afterwards,
 * and the third covers the returned tab. The nested Calendar provider is registered under the
 * calendar authority, so the screen's event and reminder inserts land in its map. The first test
 * reads them back there by "table/id" keys. The paging test adds its own rows to the stub store
 * and removes them in finally, so the other tests' counts are not shifted.
 */
package com.valnorix.cplusschool.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import edu.cn.sdutcmCSchool.R;

/** My borrowed books (home function 36): not yet returned with calendar reminders, and returned. */
public class LibraryTest extends AppTestBase {
	/**
	 * Every test starts here: it logs in as the student and opens the screen through the named
	 * home menu entry.
	 */
	private NewMainlibrary open() {
		return openFromMenu(logInToHome("20230001", "zs123456"), "院校院务", NewMainlibrary.class);
	}

	/**
	 * Returns a row's text by view id; the view must exist and be a TextView, or the call fails
	 * with an exception.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The phone's calendar: rows kept by table/id. */
	public static class Calendar extends ContentProvider {
		/**
		 * Keys look like "events/2": the Uri's first path segment, a slash, then a running number.
		 * Because the number is the map size plus one, it counts inserts across all tables, not
		 * per table.
		 */
		final Map<String, ContentValues> rows = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is computed before the put on the next line, so the returned Uri and the
			// stored key carry the same number. With one row already stored, the next insert gets
			// 2 in both. Clearing the query keeps caller parameters out of the returned Uri.
			Uri row = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size() + 1);
			rows.put(uri.getPathSegments().get(0) + "/" + (rows.size() + 1), values);
			return row;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns no cursor for any query; only inserts and deletes change what this provider
			// holds.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// A path such as "/events/2" loses its leading slash to match the key "events/2". The
			// call returns 1 only when a row was stored under that key.
			return rows.remove(uri.getPath().substring(1)) == null ? 0 : 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void booksNotYetReturnedGetACalendarReminder() {
		// The provider must be registered before the screen opens, so that its calendar writes
		// reach this instance.
		Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		NewMainlibrary library = open();
		ListView list = library.findViewById(R.id.mylist);
		// the book that the answer lists (a row of its own layout)
		waitUntil(() -> list.getAdapter().getCount() == 1
				&& list.getAdapter().getView(0, null, list).findViewById(R.id.tv_no_returned_sm) != null);
		// The list request must carry state "0", the not-returned filter.
		assertEquals("0", server.last("showMyBorrowList").get("state"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("数据结构", text(row, R.id.tv_no_returned_sm));
		assertEquals("2026-11-20", text(row, R.id.tv_no_returned_jssj));
		assertEquals("2027-01-20", text(row, R.id.tv_no_returned_ghsj));

		row.findViewById(R.id.itn_no_returned_closeoropen).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("提醒服务已成功加入手机日历", shadowOf(dialog).getMessage().toString());
		// The keys count every insert in order, so the event is the second insert and the reminder
		// the third; the reminder's lead time is 1860 minutes.
		assertEquals("B0001", calendar.rows.get("events/2").getAsString(CalendarContract.Events.UID_2445));
		assertEquals(1860L, (long) calendar.rows.get("reminders/3").getAsLong(CalendarContract.Reminders.MINUTES));
	}

	@Test
	public void moreBorrowedBooksLoadAtTheBottomAndARefreshShowsThemOnce() throws Exception {
		// Ten extra not-returned rows for the same student fill a full page. Each carries M_AUTHOR
		// 馆藏 so the finally block can delete exactly these.
		for (int i = 1; i <= 10; i++) {
			server.store.insert("notice_books", new org.json.JSONObject().put("userid", "20230001").put("state", "0")
					.put("M_TITLE", "借阅" + i).put("PROP_NO", "C" + i).put("LEND_DATE", "2026-12-0109:00:00").put("M_AUTHOR", "馆藏"));
		}
		try {
			NewMainlibrary library = open();
			ListView list = library.findViewById(R.id.mylist);
			// The adapter count includes footer views, so the wait is for ten rows plus the
			// footer.
			waitUntil(() -> list.getAdapter().getCount() == 10 + list.getFooterViewsCount());
			// a full page keeps the one footer that the list was made with
			assertEquals(1, list.getFooterViewsCount());
			// Moving to the last position makes the bottom of the list visible, which the scroll
			// listener needs before it loads more.
			list.setSelection(list.getCount() - 1);
			// The idle scroll state is fired on the listener read from the ListView field by
			// reflection, as if a fling had just stopped there.
			waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
			((android.widget.AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener"))
					.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// 11 rows: the first page's ten plus one from the next page.
			waitUntil(() -> list.getAdapter().getCount() == 11 + list.getFooterViewsCount());
			// Position 10 is the one row the second page added.
			assertEquals("借阅10", text(list.getAdapter().getView(10, null, list), R.id.tv_no_returned_sm));
			((com.ab.view.pullview.AbPullToRefreshView) library.findViewById(R.id.mPullRefreshView)).headerRefreshing();
			waitForAnswers();
			waitUntil(() -> true);
			// After the refresh the list is back to one page of ten rows, so the appended row is
			// not shown a second time.
			assertEquals(10 + list.getFooterViewsCount(), list.getAdapter().getCount());
		} finally {
			// Runs even when an assertion fails, and removes every stub row whose M_AUTHOR is 馆藏,
			// which are the ten added above.
			server.store.delete("notice_books", "M_AUTHOR", "馆藏");
		}
	}

	@Test
	public void returnedBooksTab() {
		NewMainlibrary library = open();
		library.findViewById(R.id.tv_returned).performClick();
		waitUntil(() -> true);
		ListView list = library.findViewById(R.id.mylist);
		// The count is for the returned tab, read after the tab's click has been handled.
		assertEquals(16, list.getAdapter().getCount());
	}
}

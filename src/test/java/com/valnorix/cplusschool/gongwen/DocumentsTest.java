/*
 * Runs the document screens as a teacher who signs in before each test. The list test picks a type
 * from the option picker, which sends a search with keyword wj and type 4. It then marks all as
 * read, after which no row shows the unread mark. The search test taps a keyword tag, sending type
 * 1, and then searches typed text, sending type 3. The detail test opens one document by id and
 * taps its attachment. It expects the file saved to external storage, a separate read-count
 * request, and a view intent. rows flattens a list into one string so that waits can compare it.
 */
package com.valnorix.cplusschool.gongwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import edu.cn.sdutcmCSchool.R;

/** Official documents (home function 25): browse, filter, mark read, search, read and download. */
public class DocumentsTest extends AppTestBase {
	private static final String HOLIDAY = "关于寒假放假安排的通知";
	private static final String CHECK = "教学质量检查工作方案";

	private NewMainActivity home;

	/**
	 * Runs before each test, so every test starts at this user's home screen.
	 */
	@Before
	public void teacher() {
		home = logInToHome("T1001", "ls123456");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The titles of the list's rows, each with "*" when it shows the unread mark. */
	private static String rows(ListView list) {
		StringBuilder titles = new StringBuilder();
		// Stops before the footer rows, which the adapter counts but which are not documents.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh by the adapter rather than read from the screen, so no
			// layout is needed.
			View row = list.getAdapter().getView(i, null, list);
			titles.append(text(row, R.id.newtitle)).append(row.findViewById(R.id.tv_is_read).getVisibility() == View.VISIBLE ? "*" : "").append(";");
		}
		return titles.toString();
	}

	@Test
	public void browsesFiltersByTypeAndMarksAllRead() {
		DocumentListActivity list = openFromMenu(home, "公文", DocumentListActivity.class);
		ListView rows = list.findViewById(R.id.lv_document_list);
		// Marks are stripped at first, so only titles and order are compared. The filter button
		// must also be visible before it is tapped.
		waitUntil(() -> rows(rows).replace("*", "").equals(CHECK + ";" + HOLIDAY + ";")
				&& list.findViewById(R.id.rl_select_state).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.rl_select_state).performClick();
		// Picks position 1 through the picker's static list view, passing null for the row view.
		OptionPickerDialog.optionListView.performItemClick(null, 1, 1); // 文件
		waitUntil(() -> "wj".equals(server.last("searchDocumentListByInput").get("keyword")) && rows(rows).replace("*", "").equals(CHECK + ";"));
		assertEquals("4", server.last("searchDocumentListByInput").get("type"));
		assertEquals("文件", text(list.getWindow().getDecorView(), R.id.tv_select_state));

		list.findViewById(R.id.tv_read_all).performClick();
		// Now the unread marks must be gone, and the store holds two read records for this user.
		waitUntil(() -> rows(rows).equals(CHECK + ";"));
		assertEquals(2, server.store.where("notice_doc_reads", "userid", "T1001").size());
	}

	/**
	 * Searches the tag container depth-first for a plain TextView with exactly this text. The
	 * first match wins, and null means the tag is not shown yet.
	 */
	private static TextView tag(ViewGroup group, String name) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				TextView found = tag((ViewGroup) child, name);
				if (found != null) {
					return found;
				}
			} else if (child instanceof TextView && ((TextView) child).getText().toString().equals(name)) {
				return (TextView) child;
			}
		}
		return null;
	}

	@Test
	public void searchesByTagOrText() {
		// Opened directly, not from the menu. The user signed in by the Before step is still
		// signed in.
		DocumentSearchActivity search = Robolectric.buildActivity(DocumentSearchActivity.class).setup().get();
		ViewGroup tags = search.findViewById(R.id.ll_key_words);
		waitUntil(() -> tag(tags, "教务处") != null);
		tag(tags, "教务处").performClick();
		ListView rows = search.findViewById(R.id.lv_document_list);
		waitUntil(() -> rows(rows).startsWith(CHECK));
		assertEquals("1", server.last("searchDocumentListByInput").get("type"));
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());

		search.findViewById(R.id.tv_search).performClick(); // 取消: back to the tags
		((EditText) search.findViewById(R.id.et_search_content)).setText("寒假");
		search.findViewById(R.id.tv_search).performClick();
		// Also waits on type 3, so the last request is known to be the text search and not the
		// earlier tag search.
		waitUntil(() -> "3".equals(server.last("searchDocumentListByInput").get("type")) && rows(rows).startsWith(HOLIDAY));
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void readsADocumentAndDownloadsItsAttachment() throws Exception {
		// Started with only the document id in its intent.
		DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
				new Intent(BaseApplication.getInstance(), DocumentDetailActivity.class).putExtra("documentId", "doc1")).setup().get();
		View screen = detail.getWindow().getDecorView();
		ListView attachments = detail.findViewById(R.id.fujianlist);
		waitUntil(() -> attachments.getAdapter().getCount() == 1);
		assertEquals(HOLIDAY, text(screen, R.id.newtitle));
		assertEquals("发布时间:2026-12-01", text(screen, R.id.time));
		assertTrue(text(screen, R.id.tv_read_count).startsWith("阅读人数:"));

		attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
		// The file is expected under the attachment's name at the root of external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "校历.doc");
		// the download and the read count are requests of their own
		waitUntil(() -> saved.isFile() && server.last("addDocReadCount") != null);
		// The saved bytes must equal the served file exactly, trailing newline included.
		assertEquals("校历\n第一周 开学\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertEquals("doc1", server.last("addDocReadCount").get("docid"));
		assertEquals("T1001", server.last("addDocReadCount").get("userid"));
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
	}
}

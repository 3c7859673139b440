/*
 * Signs a teacher in, opens the ranked-students list from the home menu, and checks both the
 * request the list sends and the rows it shows. Tapping the second row must start the detail
 * screen with that student's id. The test then builds that screen from the captured intent and
 * switches its tabs. pageOf polls the detail's fragments until the page for a tab has loaded an
 * address. fetch reads that address from the local server, so the served content can be checked as
 * well as the URL.
 */
package com.valnorix.cplusschool.excellentStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home function 62: top and struggling students, and one student's pages. */
public class ExcellentStudentsTest extends AppTestBase {

	/** The address the page of the given type (0 consumption .. 4 library) has loaded, once it has. */
	private static String pageOf(FragmentActivity detail, int type) {
		String[] url = new String[1];
		// Polls because the page fragments and their web views load asynchronously. The
		// one-element array lets the lambda hand its result out. If more than one fragment of the
		// type has a view, the last one in the manager's list wins.
		waitUntil(() -> {
			for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
				if (page.getArguments().getInt("type") == type && page.getView() != null) {
					com.tencent.smtt.sdk.WebView web = page.getView().findViewById(R.id.webview);
					// The app's web view wraps a platform WebView, returned by getView(). The
					// Robolectric shadow of that inner view records the last address loaded, which
					// stays null until a load happens.
					url[0] = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
				}
			}
			return url[0] != null;
		});
		return url[0];
	}

	/** The page at the address, as the web view would load it. */
	private static String fetch(String url) throws Exception {
		// Opens a real HTTP connection, so the server must be listening on the address. The body
		// is decoded as UTF-8 so the Chinese text in the asserts matches.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void rankedStudentsOpenTheirConsumptionGradeExamAndLibraryPages() throws Exception {
		ExcellentStudentsListActivity list = openFromMenu(logInToHome("T1001", "ls123456"), "优优学员", ExcellentStudentsListActivity.class);
		ListView rows = list.findViewById(R.id.lv_list);
		// The list fills only after the server answers, so this waits for the adapter to hold
		// exactly four students.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		assertEquals("70", server.last("countPoorStudent").get("xfbl"));
		assertEquals("T1001", server.last("countPoorStudent").get("yhbh"));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("89%", ((TextView) first.findViewById(R.id.tv_fuhe)).getText().toString());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("王芳", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("女", ((TextView) second.findViewById(R.id.tv_sex)).getText().toString());

		// Position 1 and id 1 select the second row. That row's student id must then appear as the
		// stuId extra of the started intent.
		rows.performItemClick(second, 1, 1);
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		assertEquals("20230003", toDetail.getStringExtra("stuId"));
		FragmentActivity detail = Robolectric.buildActivity(ExcellentStudentDetailActivity.class, toDetail).setup().get();
		// Every detail page goes through this portal prefix, with the page path appended after
		// reqUrl=.
		String portal = "http://127.0.0.1:" + server.port() + "/portal/app/api?userId=T1001&reqUrl=";
		assertEquals(portal + "consumption/365/20230003", pageOf(detail, 0));
		// the web view's page, from the stand-in's store: the last 365 days only
		String consumption = fetch(pageOf(detail, 0));
		assertTrue(consumption, consumption.contains("超市</td><td>30.00") && !consumption.contains("二食堂"));
		assertTrue(consumption, consumption.contains("合计: 42.50 元"));

		detail.findViewById(R.id.tv_chengji).performClick();
		assertEquals(portal + "studentResult/20230003", pageOf(detail, 1));
		String grades = fetch(pageOf(detail, 1));
		assertTrue(grades, grades.contains("2024-2025-1 成绩") && grades.contains("数据结构</td><td>97") && !grades.contains("高等数学"));

		detail.findViewById(R.id.tv_kaoshi).performClick();
		assertEquals(portal + "studnetResultFourYear/20230003/3", pageOf(detail, 2));
		String exams = fetch(pageOf(detail, 2));
		assertTrue(exams, exams.contains("2023-2024</td><td>考试 2 门</td><td>平均 93</td><td>不及格 0 门"));
		assertTrue(exams, exams.contains("2024-2025</td><td>考试 2 门</td><td>平均 76</td><td>不及格 1 门"));

		// the fifth tab opens the library page (it had no page of its own)
		detail.findViewById(R.id.tv_jieyue).performClick();
		// The fifth tab maps to the page whose type argument is 4. Type 3 is never looked up here.
		assertEquals(portal + "showLibraryJy/3/20230003", pageOf(detail, 4));
		// The tapped tab itself must also show as selected.
		assertEquals(true, detail.findViewById(R.id.tv_jieyue).isSelected());
	}
}

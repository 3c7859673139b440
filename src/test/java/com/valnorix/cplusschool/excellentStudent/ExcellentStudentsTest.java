package com.valnorix.cplusschool.excellentStudent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home function 62: top and struggling students, and one student's pages. */
public class ExcellentStudentsTest extends AppTestBase {

	/** The address the page of the given type (0 consumption .. 4 library) has loaded, once it has. */
	private static String pageOf(FragmentActivity detail, int type) {
		String[] url = new String[1];
		waitUntil(() -> {
			for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
				if (page.getArguments().getInt("type") == type && page.getView() != null) {
					com.tencent.smtt.sdk.WebView web = page.getView().findViewById(R.id.webview);
					url[0] = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
				}
			}
			return url[0] != null;
		});
		return url[0];
	}

	@Test
	public void rankedStudentsOpenTheirConsumptionAndLibraryPages() {
		new SharePreferenceUtils(BaseApplication.getInstance()).put("ROLE_ID", "T1001");
		Intent open = new Intent(BaseApplication.getInstance(), ExcellentStudentsListActivity.class).putExtra("functionName", "优困生");
		ExcellentStudentsListActivity list = Robolectric.buildActivity(ExcellentStudentsListActivity.class, open).setup().get();
		ListView rows = list.findViewById(R.id.lv_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		assertEquals("70", server.last("countPoorStudent").get("xfbl"));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("89%", ((TextView) first.findViewById(R.id.tv_fuhe)).getText().toString());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("王芳", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("女", ((TextView) second.findViewById(R.id.tv_sex)).getText().toString());

		rows.performItemClick(second, 1, 1);
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		assertEquals("20230003", toDetail.getStringExtra("stuId"));
		FragmentActivity detail = Robolectric.buildActivity(ExcellentStudentDetailActivity.class, toDetail).setup().get();
		assertEquals("http://portal.school.example/app/api?userId=T1001&reqUrl=consumption/365/20230003", pageOf(detail, 0));

		// the fifth tab opens the library page (it had no page of its own)
		detail.findViewById(R.id.tv_jieyue).performClick();
		assertEquals("http://portal.school.example/app/api?userId=T1001&reqUrl=showLibraryJy/3/20230003", pageOf(detail, 4));
		assertEquals(true, detail.findViewById(R.id.tv_jieyue).isSelected());
	}
}

/*
 * Opens two ranking screens from home and checks what each shows, then what changes when the
 * period switches to month.
 */
package com.valnorix.cplusschool.ranklist;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.valnorix.cplusschool.leaveSchool.AwayTestBase;

import org.junit.Test;

import java.util.Arrays;

import edu.cn.sdutcmCSchool.R;

/** The rankings: canteen windows (home function 49), classes' study style (50). */
public class RankTest extends AwayTestBase {

	@Test
	public void ranksTheCanteenWindowsByPeriod() {
		SchoolRestaurantRankActivity screen = home("20230001", "zs123456", "校园食神排行榜", SchoolRestaurantRankActivity.class);
		BarChart chart = screen.findViewById(R.id.barChart);
		// The chart data arrives asynchronously; its x values are the window names in ranked
		// order.
		waitUntil(() -> chart.getData() != null);
		assertEquals(Arrays.asList("一食堂二楼", "一食堂一楼", "三食堂面食", "二食堂清真窗口"), chart.getData().getXVals());

		// The month tab reorders the chart and sends status "2".
		screen.findViewById(R.id.tv_month).performClick();
		waitUntil(() -> "二食堂清真窗口".equals(chart.getData().getXVals().get(0)));
		assertEquals("2", server.last("windowConsumeRankingList").get("status"));
	}

	@Test
	public void ranksTheClassesPageByPage() {
		StudyStyleRankActivity screen = home("20230001", "zs123456", "习惯排行榜", StudyStyleRankActivity.class);
		// Polls until ten rows show. Row 0's rank text is empty while row 3 shows "4".
		ListView list = list(screen, R.id.lv_list, 10);
		assertEquals("", text(row(list, 0), R.id.tv_mc));
		assertEquals("计科2302", text(row(list, 0), R.id.tv_class_name));
		assertEquals("91.0", text(row(list, 0), R.id.tv_average));
		assertEquals("4", text(row(list, 3), R.id.tv_mc));

		((AbPullToRefreshView) screen.findViewById(R.id.ab_refresh_view)).footerLoading();
		list(screen, R.id.lv_list, 12);
		assertEquals("数媒2301", text(row(list, 11), R.id.tv_class_name));

		// another period starts again from its first page
		screen.findViewById(R.id.tv_month).performClick();
		// Changing the period starts again from ten rows and requests page "1".
		waitUntil(() -> list.getAdapter().getCount() == 10 && "计科2301".equals(text(row(list, 0), R.id.tv_class_name)));
		assertEquals("89.0", text(row(list, 0), R.id.tv_average));
		assertEquals("1", server.last("styleOfStudyRankingList").get("page"));
	}
}

/*
 * Checks the week schedule: the weeks list shows the one seeded week and opens it by id, and the
 * week's screen shows each person's entries under their half-day labels.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

public class WeekScheduleTest extends OaTestBase {

	@Test
	public void weeksListAndAWeekShowsEachDaysPeopleByHalfDay() {
		WeekScheduleActivity weeks = Robolectric.buildActivity(WeekScheduleActivity.class,
				new Intent().putExtra("functionName", "周安排")).setup().get();
		RecyclerView list = weeks.findViewById(R.id.oa_list);
		waitUntil(() -> list.getChildCount() == 1);
		assertNotNull(findText(list, "第16周工作安排"));
		list.getChildAt(0).performClick();
		Intent open = shadowOf(weeks).getNextStartedActivity();
		assertEquals("16", open.getStringExtra("id"));

		WeekScheduleDetailActivity week = Robolectric.buildActivity(WeekScheduleDetailActivity.class, open).setup().get();
		RecyclerView days = week.findViewById(R.id.oa_list);
		// The wait is for at least three rows rather than an exact count, because the checks below
		// only need the person's heading and two half-day entries to be bound.
		waitUntil(() -> days.getChildCount() >= 3);
		assertNotNull(findText(days, "王主任的日程:"));
		assertNotNull(findText(days, "下午:校外培训"));
		assertNotNull(findText(days, "上午:教研组会议"));
	}
}

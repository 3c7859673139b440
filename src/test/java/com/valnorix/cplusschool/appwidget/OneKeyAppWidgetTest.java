/*
 * Places the one-key widget with Robolectric's widget manager after a student has logged in, then
 * checks what Android would show and do: the app's icon, today's lessons from the remote-views
 * service, the week screen a row tap opens, and the alarm button both raising and cancelling an
 * alarm. placeTheWidget resets the static WidgetState fields the widget reads, as these outlive a
 * test in the same process. refreshedRows starts MyRemoteService, waits for its refresh broadcast,
 * then uses its row factory the way a list host would and reads each row's three texts. The
 * expected rows are computed from the server store's widget_lessons records, so the test follows
 * whatever lessons the store holds.
 */
package com.valnorix.cplusschool.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The home-screen widget as Android runs it: placed, refreshed by its service, tapped. */
public class OneKeyAppWidgetTest extends AppTestBase {
	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void placeTheWidget() {
		app = RuntimeEnvironment.getApplication();
		logInToHome("20230001", "zs123456");
		// These static fields would otherwise carry an open or running alarm over from an earlier
		// test.
		WidgetState.oneKeyAlarmOpen = 0;
		WidgetState.alarmRunning = false;
		WidgetState.sessionId = null;
		// the package manager's icon of the app (Robolectric's default one is not the app's)
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The new widget id is the one whose shown view the tests read through getViewFor.
		widgetId = widgets.createWidget(OneKeyAppWidget.class, R.layout.appwidget_view);
	}

	/** Android starts the service (the widget's alarm, the home screen), then asks it for the rows. */
	private List<String> refreshedRows() {
		MyRemoteService service = Robolectric.buildService(MyRemoteService.class).create().get();
		// Rows are read only after the service has sent its refresh broadcast, so they reflect the
		// service's own work.
		waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.valnorix.cplusschool.appwidget.action.refresh".equals(sent.getAction())));
		// The factory is used in a host's order: onCreate first, then getCount and getViewAt for
		// each position.
		RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, MyRemoteService.class));
		rows.onCreate();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// apply inflates the row's RemoteViews into a real view under a throwaway parent, so
			// its texts can be read.
			View row = rows.getViewAt(i).apply(app, new FrameLayout(app));
			shown.add(text(row, R.id.tv_kcb_section) + " " + text(row, R.id.tv_kcb_name) + " " + text(row, R.id.tv_kcb_room));
		}
		return shown;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsIconAndTodaysLessonsAndOpensTheWeek() throws Exception {
		View widget = widgets.getViewFor(widgetId);
		assertTrue(((ImageView) widget.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);

		List<String> rows = refreshedRows();
		// The request's date is today's in yyyy-MM-dd form, the same pattern used here.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(date, server.last("getCommonKcb").get("date"));
		// Calendar counts Sunday as 1 to Saturday as 7; (d + 5) % 7 + 1 turns that into Monday 1
		// to Sunday 7, e.g. Monday 2 gives 7 % 7 + 1 = 1 and Sunday 1 gives 6 % 7 + 1 = 7.
		int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		List<String> expected = new ArrayList<>();
		for (JSONObject lesson : server.store.where("widget_lessons", "XH", "20230001")) {
			if (lesson.getString("SKXQ").equals(String.valueOf(weekday))) {
				// Each expected row is built as the widget shows it: first and last period joined
				// with a dash and 节, then course name and room, matching the three texts
				// refreshedRows joins.
				expected.add(lesson.getString("KSJC") + "-" + lesson.getString("JSJC") + "节 " + lesson.getString("KCM") + " " + lesson.getString("JSMC"));
			}
		}
		assertEquals(expected, rows);
		// Beyond matching the store, the test needs two rows, so the store must hold two of this
		// student's lessons for the weekday it runs on.
		assertEquals(2, rows.size());

		// a tap on a row: the list's template sends the click action to the widget
		app.sendBroadcast(new Intent(app, OneKeyAppWidget.class).setAction("com.valnorix.cplusschool.appwidget.action.click"));
		// Idling the main looper lets the widget's receiver handle the broadcast before the
		// started screens are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the week on top of the home screen
		assertEquals(WeekListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The row tap's week: each day's lessons of this week, days in order, lessons by their periods. */
	@Test
	public void theWeekShowsEachDaysLessonsByPeriod() throws Exception {
		// A second student with no stored lessons logs in; the lessons are inserted out of order
		// (Saturday's periods 5-6 first) so the order shown is the week screen's own sorting.
		logInToHome("20230002", "ls20230002");
		String[][] lessons = {{"6", "5", "6", "篮球", "体育馆"}, {"2", "1", "2", "高等数学", "教学楼B101"}, {"6", "1", "2", "书法", "艺术楼201"}};
		for (String[] lesson : lessons) {
			server.store.insert("widget_lessons", new JSONObject().put("XH", "20230002").put("SKXQ", lesson[0])
					.put("KSJC", lesson[1]).put("JSJC", lesson[2]).put("KCM", lesson[3]).put("JSMC", lesson[4]));
		}
		app.sendBroadcast(new Intent(app, OneKeyAppWidget.class).setAction("com.valnorix.cplusschool.appwidget.action.click"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The row tap's started intent is built into a live week screen by hand, since the tap
		// only queues it.
		WeekListActivity week = Robolectric.buildActivity(WeekListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		android.widget.LinearLayout days = week.findViewById(R.id.ll_week_lessons);
		// Days run Tuesday (2) then Saturday (6), each heading followed by that day's lessons,
		// Saturday's periods 1-2 before 5-6.
		List<String> expected = java.util.Arrays.asList("周二", "1-2节 高等数学 教学楼B101", "周六", "1-2节 书法 艺术楼201", "5-6节 篮球 体育馆");
		waitUntil(() -> shown(days).equals(expected));
		assertEquals("20230002", server.last("getCommonKcb").get("userid"));
	}

	private static List<String> shown(android.widget.LinearLayout days) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < days.getChildCount(); i++) {
			View child = days.getChildAt(i);
			// Plain TextView children are day headings; every other child is a lesson row read by
			// its three texts.
			shown.add(child instanceof TextView ? ((TextView) child).getText().toString()
					: text(child, R.id.tv_kcb_section) + " " + text(child, R.id.tv_kcb_name) + " " + text(child, R.id.tv_kcb_room));
		}
		return shown;
	}

	@Test
	public void alarmButtonShownForItsUsersRaisesTheAlarm() {
		// Before the service's refresh the alarm button is hidden; the refresh shows it for this
		// student.
		assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.tv_sos).getVisibility());
		refreshedRows();
		View sos = widgets.getViewFor(widgetId).findViewById(R.id.tv_sos);
		assertEquals(View.VISIBLE, sos.getVisibility());
		sos.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent alarm = shadowOf(app).getNextStartedActivity();
		assertEquals(PoliceStartActivity.class.getName(), alarm.getComponent().getClassName());
	}

	@Test
	public void alarmButtonCancelsARunningAlarmThatHasNoIdYet() {
		// A running alarm whose session id is still the empty string: the alarm action then stops
		// AudioService rather than opening the alarm screen.
		WidgetState.alarmRunning = true;
		WidgetState.sessionId = "";
		app.sendBroadcast(new Intent(app, OneKeyAppWidget.class).setAction("com.valnorix.cplusschool.appwidget.action.sos"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(AudioService.class.getName(), stopped.getComponent().getClassName());
	}
}

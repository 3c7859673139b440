/*
 * Drives the step-counting screens, signed in as one student, and checks them against the server
 * object's last requests and stored rows. Setup shifts the default time zone so the device clock
 * reads around noon, and teardown puts the real zone back. history() feeds a shadow step-counter
 * sensor to the step service, fires a time tick so the count is saved, then opens the history list
 * from the home menu. Four tests start from that list and follow each started intent with next(),
 * rebuilding the target screen from the recorded intent.
 */
package com.valnorix.cplusschool.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.Pedometer.activity.GroupRankDetailActivity;
import com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity;
import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.Pedometer.activity.StepRankActivity;
import com.valnorix.cplusschool.Pedometer.activity.ZanListActivity;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.widget.danmuku.DanMuView;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Home function 42 (运动步数) of the student 张三: history, likers, totals, photo, rankings, barrage, groups. */
public class StepScreensTest extends AppTestBase {

	/**
	 * The home screen opened by the sign-in before each test; history() reads its sensor service
	 * and sends the time-tick broadcast through it.
	 */
	private NewMainActivity home;
	/**
	 * Captured when the instance is built, before setup shifts the default zone, so teardown can
	 * restore the real zone.
	 */
	private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

	/**
	 * Sets the JVM default zone to 12 minus the current UTC hour, which puts local time in the
	 * noon hour. At 15:40 UTC the offset is -3 and the clock reads 12:40; at 02:10 UTC it is +10
	 * and reads 12:10. Minutes are unchanged, and every offset from -11 to +12 is within
	 * ZoneOffset's range.
	 */
	@Before
	public void signInAsStudent() {
		// the phone's clock shows noon: before 22:00 the screen uploads today's steps first
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour())));
		// Signing in comes after the zone change, so everything the home screen does sees the noon
		// clock.
		home = logInToHome("20230001", "zs123456");
	}

	/**
	 * TimeZone.setDefault is process-wide, so without this restore the shifted zone would carry
	 * into later test classes.
	 */
	@org.junit.After
	public void clockBack() {
		java.util.TimeZone.setDefault(zone);
	}

	/**
	 * Calendar.getInstance and SimpleDateFormat both use the shifted default zone, so day(1,
	 * "yyyy-MM-dd") is yesterday as the app sees it. With the clock near noon, a short run will
	 * not see the date change between the app's reading and this one.
	 */
	private static String day(int daysAgo, String format) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat(format).format(date.getTime());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the row has no view with that id.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A null convert view makes the adapter inflate and bind a fresh row from its current data, so
	 * repeated calls reflect updates. Clicks on the returned row run whatever listeners the
	 * adapter bound.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Waits only for an adapter to be set, not for any row count; callers that need rows wait on
	 * getCount themselves.
	 */
	private static ListView loaded(View list) {
		waitUntil(() -> ((ListView) list).getAdapter() != null);
		return (ListView) list;
	}

	/** The screen the home page opens for function 42, after the step service (which the home starts) has counted 7000 steps today and saved them. */
	private MyStepListActivity history() {
		// A shadow sensor of the step-counter type, added to the home's sensor manager so the
		// service finds it when it registers.
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		ShadowSensorManager sensors = shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(counter);
		// Creates the step service and delivers one start command (flags 0, start id 1), after
		// which it is expected to register a listener.
		Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		// Events sent before the service's listener exists would reach no one, so the readings
		// wait for it.
		waitUntil(() -> !sensors.getListeners().isEmpty());
		// the counter's steps since the phone's start: the first reading is the baseline
		for (float[] steps : new float[][] {{5000}, {12000}}) {
			// Both readings share timestamp 1; 12000 minus the 5000 baseline leaves the 7000 steps
			// that the list later shows for today.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(steps).setTimestamp(1).build());
		}
		home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the minute's save, after the home opened the chat's database
		// The list returned here is the entry point for four of the tests.
		return openFromMenu(home, "运动步数", MyStepListActivity.class);
	}

	/**
	 * Takes the oldest unconsumed intent from the shadow's queue of started activities and checks
	 * that it targets the expected class. It then builds that screen through setup() with the same
	 * intent so its extras arrive. If nothing was started, this fails with NullPointerException.
	 */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Yesterday sits at row 0 and today at row 1, so the list runs oldest first. The pull inserts
	 * two earlier days above them, taking the count from 2 to 4 with the day three days back at
	 * the top.
	 */
	@Test
	public void historyShowsMyDaysWithRankChampionAndLikersAndPullsEarlierDays() {
		MyStepListActivity history = history();
		ListView days = loaded(history.findViewById(R.id.lv_pedo_step_my_list));
		assertEquals(2, days.getAdapter().getCount());
		// today's saved steps are uploaded before the list loads
		assertEquals("7000", server.last("uploadStepNumWithCalorie").get("step"));
		assertEquals("7000步", text(row(days, 1), R.id.tv_my_list_step_count));
		View yesterday = row(days, 0);
		assertEquals(day(1, "yyyy-MM-dd"), text(yesterday, R.id.tv_my_list_date));
		assertEquals("2名", text(yesterday, R.id.tv_my_list_mignci));
		assertEquals("李四今日夺冠", text(yesterday, R.id.tv_my_list_message));
		assertEquals("李老师、李四", text(yesterday, R.id.tv_my_list_zan_person));
		assertEquals("等2人赞了你", text(yesterday, R.id.tv_my_list_zan_person_count));

		// a pull asks for the two days before, which come on top
		((com.ab.view.pullview.AbPullToRefreshView) history.findViewById(R.id.mPullRefreshView)).headerRefreshing();
		waitUntil(() -> days.getAdapter().getCount() == 4);
		assertEquals(day(3, "yyyy-MM-dd"), text(row(days, 0), R.id.tv_my_list_date));
		assertEquals("张三今日夺冠", text(row(days, 0), R.id.tv_my_list_message));
	}

	/**
	 * Tapping the likes area of yesterday's row opens the likers screen. The request carries that
	 * row's date, which ties the screen to the day tapped.
	 */
	@Test
	public void theLikersOfADayShowWithTheirSteps() {
		MyStepListActivity history = history();
		ListView days = loaded(history.findViewById(R.id.lv_pedo_step_my_list));
		row(days, 0).findViewById(R.id.ll_my_list_zan).performClick();
		ZanListActivity likers = next(history, ZanListActivity.class);
		// Read through the decor view because text() takes a View, not an Activity.
		assertEquals("2人觉得很赞", text(likers.getWindow().getDecorView(), R.id.tv_zan_title));
		ListView rows = loaded(likers.findViewById(R.id.lv_zan_persons));
		assertEquals(day(1, "yyyy-MM-dd"), server.last("getPersonPraiseList").get("time"));
		assertEquals("李老师", text(row(rows, 0), R.id.tv_zan_username));
		assertEquals("7000步", text(row(rows, 0), R.id.tv_zan_step_count));
		// the nickname is shown where there is one
		assertEquals("小四", text(row(rows, 1), R.id.tv_zan_username));
	}

	/**
	 * Checks the detail screen's trophy and like totals, then its chart. The week view has 7
	 * labels, with index 5 being yesterday and index 6 today; the year button switches to 12 month
	 * labels ending with the current month.
	 */
	@Test
	public void myTotalsAndTheTrendOfWeekAndYear() {
		MyStepListActivity history = history();
		history.findViewById(R.id.iv_pedo_step_my).performClick();
		MyStepDetailActivity detail = next(history, MyStepDetailActivity.class);
		TextView trophies = detail.findViewById(R.id.tv_my_detail_jiangpai_count);
		// The trophy count reads "0" until the server answers, so any other text means the totals
		// have loaded.
		waitUntil(() -> !"0".equals(trophies.getText().toString()));
		// won: 2 and 3 days ago and 40 days ago; liked: twice yesterday, once 2 days ago
		assertEquals("3", trophies.getText().toString());
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_my_detail_zan_count));

		LineChart chart = detail.findViewById(R.id.line_main_chat);
		waitUntil(() -> chart.getLineData() != null);
		List<String> days = chart.getLineData().getXVals();
		assertEquals(7, days.size());
		assertEquals(day(1, "MM-dd"), days.get(5));
		// The first data set's entry at index 5, read through b(), must be yesterday's 8000; the
		// delta 0 demands an exact match.
		assertEquals(8000f, chart.getLineData().getDataSets().get(0).getEntries().get(5).b(), 0);

		detail.findViewById(R.id.tv_main_year).performClick();
		waitUntil(() -> chart.getLineData().getXVals().size() == 12);
		// The year view's request carries state "3".
		assertEquals("3", server.last("getPersonSportChartDetail").get("state"));
		assertEquals(day(0, "yyyy-MM"), chart.getLineData().getXVals().get(11));
	}

	/**
	 * Opens the friends' ranking and the detail screen separately, detecting each by a new
	 * sport-info request. It then changes the detail background through the pick-then-crop flow.
	 * It expects the upload to reach the server's files and the profile row, and the ranking to
	 * ask for sport info again.
	 */
	@Test
	public void aPickedPhotoBecomesMyBackgroundAlsoOnTheRankingBehind() throws Exception {
		// The latest sport-info request before either screen opens, or null if none was made; new
		// requests are awaited after it.
		schoolserver.Request earlier = server.last("getPersonSportInfo");
		Robolectric.buildActivity(StepRankActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepRankActivity.class)).setup();
		schoolserver.Request rankAsked = nextSportInfo(earlier);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStepDetailActivity.class).putExtra("userId", "20230001");
		MyStepDetailActivity detail = Robolectric.buildActivity(MyStepDetailActivity.class, intent).setup().get();
		schoolserver.Request detailAsked = nextSportInfo(rankAsked);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.rl_pedo_mian_bg).performClick();
		// The action sheet is the application's most recent popup window, and it must be showing
		// before its pick-photo entry is clicked.
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(actions.isShowing());
		actions.getContentView().findViewById(R.id.tv_action_pick_photo).performClick();

		// the gallery answers with a photo, the crop screen writes its output
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.jpg");
		// A 40×40 bitmap compressed to JPEG at quality 90 gives a real image file; the same bitmap
		// is written again as the crop output.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The first result-expecting start is the gallery pick, answered with the photo's file
		// URI; only after that answer is the crop screen started.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The crop intent names its output file in EXTRA_OUTPUT. The cropped image is written
		// there, and the crop's own reply carries no data.
		Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// Waits for the photo URL to be reported, then checks it against the server's upload map
		// and the user's profile row.
		waitUntil(() -> server.last("uploadSportPhotoUrl") != null);
		String url = server.last("uploadSportPhotoUrl").get("photourl");
		// The file name after the last slash must be an upload key: for …/uploads/x.jpg the key is
		// x.jpg.
		assertTrue(url, url.contains("/uploads/") && server.store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals(url, server.store.first("step_profiles", "userid", "20230001").getString("imgurl"));
		// the friends' ranking, still open behind, loads the new background
		nextSportInfo(detailAsked);
	}

	/** The next request for a user's sport info after the one given. */
	private static schoolserver.Request nextSportInfo(schoolserver.Request before) {
		// Compares by reference, so any newer request object counts even if its parameters are
		// identical. If before is null, the first request of all satisfies the wait; passing each
		// return value on chains the waits in order.
		waitUntil(() -> server.last("getPersonSportInfo") != before);
		return server.last("getPersonSportInfo");
	}

	/**
	 * The first row is the top friend, with 9000 steps and one like. Liking it raises the count to
	 * 2 and sends infoid 5 with state 1, while liking the user's own row only raises a toast.
	 */
	@Test
	public void friendsRankingLikesAFriendButNotMyself() {
		MyStepListActivity history = history();
		history.findViewById(R.id.ll_pedo_step_now_rank).performClick();
		StepRankActivity rank = next(history, StepRankActivity.class);
		ListView rows = loaded(rank.findViewById(R.id.lv_pedo_friend_rank_list));
		View first = row(rows, 0);
		assertEquals("李老师", text(first, R.id.tv_friend_name));
		assertEquals("第1名", text(first, R.id.tv_friend_ranking));
		assertEquals("9000", text(first, R.id.tv_pedo_friend_step));
		assertEquals("1", text(first, R.id.tv_peod_friend_zan_count));

		first.findViewById(R.id.iv_pedo_friend_zan).performClick();
		// A fresh row is built on each poll, since the adapter's data, not the earlier view, holds
		// the new count.
		waitUntil(() -> "2".equals(text(row(rows, 0), R.id.tv_peod_friend_zan_count)));
		assertEquals("5", server.last("giveGoodPoint").get("infoid"));
		assertEquals("1", server.last("giveGoodPoint").get("state"));

		// Scans every row for the signed-in student's name and clicks each match. With no match,
		// the toast check would see whatever toast came last.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("张三".equals(text(row(rows, i), R.id.tv_friend_name))) {
				row(rows, i).findViewById(R.id.iv_pedo_friend_zan).performClick();
			}
		}
		assertEquals("不能给自己点赞", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Casts each child of the barrage view to TextView, so a non-text child fails with
	 * ClassCastException; the list follows child order.
	 */
	private static List<String> barrage(DanMuView view) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			texts.add(((TextView) view.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/**
	 * The rank screen is built directly, not from the history list. Its barrage must show at least
	 * two messages, including both school messages.
	 */
	@Test
	public void theBarrageShowsTheSchoolsMessagesAndMine() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepRankActivity.class);
		StepRankActivity rank = Robolectric.buildActivity(StepRankActivity.class, intent).setup().get();
		DanMuView barrage = rank.findViewById(R.id.dannumview);
		waitUntil(() -> barrage.getChildCount() >= 2);
		assertTrue(barrage(barrage).contains("晚上操场见"));
		assertTrue(barrage(barrage).contains("今天也要走够一万步"));

		EditText input = rank.findViewById(R.id.et_pedo_content);
		input.setText("一起加油");
		rank.findViewById(R.id.tv_pedo_send).performClick();
		// The input is checked right after the click, so it must be cleared at once, before the
		// sent message shows up.
		assertEquals("", input.getText().toString());
		waitUntil(() -> barrage(barrage).contains("一起加油"));
		assertEquals("一起加油", server.last("sendBarrageMsg").get("content"));
	}

	/**
	 * The group list view exists only after the group tab is chosen, so the code waits first for
	 * the view and then for its adapter.
	 */
	@Test
	public void groupRankingOpensMyGroupWithItsRankingAndBarrage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepRankActivity.class);
		StepRankActivity rank = Robolectric.buildActivity(StepRankActivity.class, intent).setup().get();
		rank.findViewById(R.id.tv_pedo_main_rank_group).performClick();
		waitUntil(() -> rank.findViewById(R.id.lv_step_group_list) != null);
		ListView groups = loaded(rank.findViewById(R.id.lv_step_group_list));
		assertEquals("20230001", server.last("getGroupsByPerson").get("userid"));
		// Each group row is itself a TextView holding the group name, unlike the rows read through
		// text().
		assertEquals("2023级一班", ((TextView) row(groups, 0)).getText().toString());
		// performItemClick with position 0 and id 0 runs the list's item listener, which starts
		// the group detail screen.
		groups.performItemClick(row(groups, 0), 0, 0);

		GroupRankDetailActivity group = next(rank, GroupRankDetailActivity.class);
		assertEquals("2023级一班", text(group.getWindow().getDecorView(), R.id.tv_rank_title));
		ListView rows = loaded(group.findViewById(R.id.lv_pedo_friend_rank_list));
		assertEquals("李老师", text(row(rows, 0), R.id.tv_friend_name));
		DanMuView barrage = group.findViewById(R.id.dannumview);
		waitUntil(() -> barrage.getChildCount() >= 2);
	}
}

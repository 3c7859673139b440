/*
 * Tests the paper-file exam screens end to end. The screens are a two-exam list, a detail screen
 * that fetches the key, paper and answer files, an answer screen paged by a ViewPager, the answer
 * card and the score. openAnswerScreen walks from the list through the detail screen and returns
 * the Intent that the detail starts once begin shows; most tests launch that Intent themselves.
 * What was handed in is read from the stuansers JSON of the last addExamAnswerCache call. Tests
 * that change the seeded E100 exam restore it, either in a finally block or in the @After hook.
 */
package com.valnorix.cplusschool.onlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestDetailActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestResultActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

/** Paper-file exams (onlinetest/): list, detail with key and downloads, answering, the card, the score. */
public class PaperExamTest extends ExamTestBase {
	/**
	 * Runs after each test. It drops the sheets handed in for E100 and resets E100's start time,
	 * which the countdown test moves an hour ahead.
	 */
	@org.junit.After
	public void sheetsAsSeeded() throws Exception {
		server.store.delete("exam_sheets", "exam_id", "E100");
		server.store.first("exam_exams", "exam_id", "E100").put("ex_start_time", "today 00:00:01+08");
	}

	/**
	 * Enters through the home menu entry and polls the adapter's data list, not its item count,
	 * until both exams have loaded.
	 */
	private OnLineTestListActivity list() {
		OnLineTestListActivity list = start(OnLineTestListActivity.class, fromMenu(home, "在线考试", OnLineTestListActivity.class));
		waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.<RecyclerView>findViewById(R.id.rv_test_list).getAdapter()).getData().size() == 2);
		return list;
	}

	/** From the list to the exam's detail screen, its paper downloaded and the answer screen opened. */
	private Intent openAnswerScreen() {
		OnLineTestListActivity list = list();
		// The click goes to the tv_test_go button inside row 0, not to the row itself.
		row(list, R.id.rv_test_list, 0).findViewById(R.id.tv_test_go).performClick();
		OnLineTestDetailActivity detail = start(OnLineTestDetailActivity.class, nextStarted(list));
		// Begin turns visible only after the detail screen has done its loading, so the test waits
		// on that before clicking.
		waitUntil(() -> detail.findViewById(R.id.tv_test_begin).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tv_test_begin).performClick();
		// A one-element array lets the lambda keep the Intent it polls for, since a captured local
		// must be effectively final; polling ends at the first non-null result.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted(detail)) != null);
		return started[0];
	}

	@Test
	public void listOpensTheExamOrItsScore() {
		OnLineTestListActivity list = list();
		// Row 0 is today's exam. Its button reads enter exam and passes the whole exam on as a
		// serializable TestBean extra.
		View today = row(list, R.id.rv_test_list, 0);
		assertEquals("大学英语期中考试", text(today, R.id.tv_test_name));
		assertEquals("进入考试", text(today, R.id.tv_test_go));
		today.findViewById(R.id.tv_test_go).performClick();
		Intent detail = nextStarted(list);
		assertEquals(OnLineTestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("E100", ((TestBean) detail.getSerializableExtra("testBean")).getExam_id());

		// Row 1 was already handed in. Its button reads view score and opens the result screen,
		// which shows 8.0.
		View done = row(list, R.id.rv_test_list, 1);
		assertEquals("查看分数", text(done, R.id.tv_test_go));
		done.findViewById(R.id.tv_test_go).performClick();
		OnLineTestResultActivity result = start(OnLineTestResultActivity.class, nextStarted(list));
		assertEquals("8.0", text(result.getWindow().getDecorView(), R.id.tv_test_score));
		assertTrue(((android.widget.ImageView) result.findViewById(R.id.iv_return)).getDrawable() != null);
	}

	@Test
	public void beginIsHiddenWhileTheExamCountsDown() throws Exception {
		// the exam begins in an hour: its detail counts down to it and offers no way in yet
		String inAnHour = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 3600000);
		// The start time is formatted in the JVM's default zone, one hour (3600000 ms) past now,
		// with +08 appended.
		server.store.first("exam_exams", "exam_id", "E100").put("ex_start_time", inAnHour + "+08");
		OnLineTestListActivity list = list();
		row(list, R.id.rv_test_list, 0).findViewById(R.id.tv_test_go).performClick();
		OnLineTestDetailActivity detail = start(OnLineTestDetailActivity.class, nextStarted(list));
		// Once the countdown shows, begin must still be gone.
		waitUntil(() -> detail.findViewById(R.id.tv_test_down_timer).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_test_begin).getVisibility());
	}

	@Test
	public void detailFetchesTheKeyPaperAnswersAndAudio() {
		// The shared instance is kept before opening, so that assertSame can prove the detail
		// screen left it in place.
		Object appDatabase = LiteOrmManager.liteOrm;
		Intent answer = openAnswerScreen();
		// the paper's database is the exam's own: the one of IM and steps stays open
		assertSame(appDatabase, LiteOrmManager.liteOrm);
		assertEquals(OnLineTestAnswerActivity.class.getName(), answer.getComponent().getClassName());
		// All three requests name paper 3001: the key by pageid, and the paper and answer files by
		// tpi_id.
		assertEquals("3001", server.last("getAeskeyInfo").get("pageid"));
		assertEquals("3001", server.last("examPaperFile").get("tpi_id"));
		assertEquals("3001", server.last("examAnswerFile").get("tpi_id"));
		List<?> audio = (List<?>) answer.getSerializableExtra("audioList");
		assertEquals(1, audio.size());
		// The key is saved in shared preferences under answer_<exam>_<paper>, and it must mention
		// question 101.
		String key = new SharePreferenceUtils(RuntimeEnvironment.getApplication()).getString("answer_E100_3001", "");
		assertTrue(key, key.contains("\"101\""));
	}

	@Test
	public void answerGradeOnTheDeviceAndSubmit() throws Exception {
		OnLineTestAnswerActivity screen = start(OnLineTestAnswerActivity.class, openAnswerScreen());
		// three questions, each answered right by the option of its text
		String[][] rightAnswers = {{"1+1=?", "2"}, {"2+2=?", "4"}, {"What does the man want?", "Tea"}};
		// Each of the three passes lays the screen out, finds the visible question and clicks the
		// option whose text is that title's right answer. It then lets 300 ms of main-looper time
		// pass before the next page is read.
		for (int page = 0; page < 3; page++) {
			settle(screen);
			View options = visibleOptions(screen);
			String title = ((TextView) options.findViewById(R.id.tv_options_title)).getText().toString();
			for (String[] right : rightAnswers) {
				if (right[0].equals(title)) {
					clickOption(screen, options, right[1]);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		settle(screen);
		// After the last question the submit button reads hand in.
		assertEquals("交卷", text(screen.getWindow().getDecorView(), R.id.tv_test_submit));
		screen.findViewById(R.id.tv_test_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(screen::isFinishing);
		JSONObject sheet = new JSONObject(server.last("addExamAnswerCache").get("stuansers"));
		// With all three answers right, the device-graded my_point is 10 and item 103 is marked
		// right = 1.
		assertEquals(10.0, sheet.getDouble("my_point"), 0.001);
		assertEquals(1, sheet.getJSONObject("answerSheetItems").getJSONObject("103").getInt("right"));
		// After finishing, the answer screen starts the result screen.
		Intent result = nextStarted(screen);
		assertEquals(OnLineTestResultActivity.class.getName(), result.getComponent().getClassName());
	}

	@Test
	public void aTypedAnswerIsHandedIn() throws Exception {
		// the exam's paper is one fill-in question
		JSONObject exam = server.store.first("exam_exams", "exam_id", "E100");
		// The seeded paper and key are kept so that the finally block can put them back into the
		// store that other tests share.
		Object paper = exam.get("paper"), key = exam.get("answer");
		// Replaces the paper with a single type-4 question, 104, whose key is "abc".
		exam.put("paper", new org.json.JSONArray("[{questionTypeId: 4, questionTypeName: '填空题', questions: [{questionTypeId: 4, questionContent: '',"
				+ " questionScore: 10, questionData: [{questionDetailId: 104, questionTypeId: 4, title: 'The first three letters?'}]}]}]"));
		exam.put("answer", new JSONObject("{'104': {answer: 'abc'}}"));
		try {
			OnLineTestAnswerActivity screen = start(OnLineTestAnswerActivity.class, openAnswerScreen());
			((android.widget.EditText) visibleOptions(screen).findViewById(R.id.et_input_answer)).setText("abc");
			// on to the card, and hand in
			screen.<android.support.v4.view.ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
			// Page 1 follows the only question, and that is where submit is clicked.
			settle(screen);
			screen.findViewById(R.id.tv_test_submit).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(screen::isFinishing);
			JSONObject sheet = new JSONObject(server.last("addExamAnswerCache").get("stuansers"));
			// The typed text is handed in as my_answer of item 104.
			assertEquals("abc", sheet.getJSONObject("answerSheetItems").getJSONObject("104").optString("my_answer"));
		} finally {
			exam.put("paper", paper).put("answer", key);
		}
	}

	@Test
	public void answerCardJumpsToTheQuestionTapped() {
		OnLineTestAnswerActivity screen = start(OnLineTestAnswerActivity.class, openAnswerScreen());
		// the card screen that nothing in the app opens, over the answer screen
		OnLineTestCardListActivity card = start(OnLineTestCardListActivity.class, intent(OnLineTestCardListActivity.class));
		RecyclerView types = card.findViewById(R.id.rlv_card_list);
		// Polls until there are two question-type groups; row 1 is the listening group, which has
		// its own nested list of cards.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
		View listening = row(card, R.id.rlv_card_list, 1);
		assertEquals("听力", text(listening, R.id.tv_question_type));
		RecyclerView cards = listening.findViewById(R.id.rlv_card_list);
		cards.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(card.isFinishing());
		// settle lets the answer screen apply the jump before its page is read.
		settle(screen);
		// the listening question is the third page
		assertEquals(2, screen.<android.support.v4.view.ViewPager>findViewById(R.id.viewPager).getCurrentItem());
	}

	@Test
	public void leavingTheAppDuringTheExamIsCounted() throws Exception {
		// Uses open rather than start so the controller is kept and the test can drive the
		// lifecycle.
		org.robolectric.android.controller.ActivityController<OnLineTestAnswerActivity> controller =
				open(OnLineTestAnswerActivity.class, openAnswerScreen());
		OnLineTestAnswerActivity screen = controller.get();
		// Pausing and stopping, then restarting and resuming, stands for leaving the app and
		// returning; on return the screen shows the cheat warning.
		controller.pause().stop();
		controller.restart().start().resume();
		settle(screen);
		assertEquals(screen.getString(R.string.online_test_cheat_trip), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Back asks whether to hand in, and confirming submits the sheet.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(screen::isFinishing);
		JSONObject sheet = new JSONObject(server.last("addExamAnswerCache").get("stuansers"));
		// The sheet marks acb_cheat as 1, and acb_cheatTime holds two comma-separated entries.
		assertEquals(1, sheet.getInt("acb_cheat"));
		assertEquals(2, sheet.getString("acb_cheatTime").split(",").length);
	}

	/** The options view of the question page shown now (the visible page's visible item). */
	static View visibleOptions(android.support.v4.app.FragmentActivity screen) {
		// Pages hold their question items as child fragments. At each level the first fragment
		// that is visible to the user and has a view wins; if none does, it throws an
		// AssertionError.
		for (android.support.v4.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint() && page.getView() != null) {
				for (android.support.v4.app.Fragment item : page.getChildFragmentManager().getFragments()) {
					if (item.getUserVisibleHint() && item.getView() != null) {
						return item.getView();
					}
				}
			}
		}
		throw new AssertionError("no question shown");
	}

	/**
	 * Finds the option whose bean text matches, lays the screen out so that its view holder
	 * exists, and clicks that row. It throws if no option has that text.
	 */
	static void clickOption(android.app.Activity screen, View options, String text) {
		RecyclerView list = options.findViewById(R.id.rlv_options_list);
		List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
		for (int i = 0; i < data.size(); i++) {
			if (text.equals(((com.valnorix.cplusschool.onlinetest.bean.TestOptionBean) data.get(i)).getOption())) {
				settle(screen);
				list.findViewHolderForAdapterPosition(i).itemView.performClick();
				return;
			}
		}
		throw new AssertionError("no option " + text);
	}
}

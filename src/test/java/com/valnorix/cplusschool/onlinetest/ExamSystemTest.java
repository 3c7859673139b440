/*
 * Drives the online exam screens against the test server's store. Each test starts from an exam
 * list that is polled until it holds three rows. The tests click rows and buttons and confirm
 * dialogs through Robolectric's shadows. Because toasts, stored rows and screen state arrive
 * asynchronously, they poll for them with waitUntil. Assertions read the Intents each screen
 * starts and the rows the server wrote to its tables. An @After hook deletes the rows these tests
 * add, so the next test starts from the seeded store.
 */
package com.valnorix.cplusschool.onlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestDetailActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestFinishScoreActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnlineTestSignUpListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdutcmCSchool.R;

/** The exam system (onLineTestSystem/): list, sign-up, taking an exam, its score. */
public class ExamSystemTest extends ExamTestBase {
	/**
	 * Runs after each test. It removes the O3 sign-up rows and the O1 result and answer rows,
	 * which are the rows that signing up and handing in write.
	 */
	@org.junit.After
	public void storeAsSeeded() {
		server.store.delete("exam_ole_signups", "ei_id", "O3");
		server.store.delete("exam_ole_results", "ei_id", "O1");
		server.store.delete("exam_ole_answers", "ei_id", "O1");
	}

	/**
	 * Opens the list with its functionName extra and blocks until the adapter holds three items,
	 * because the tests below index rows 0 to 2.
	 */
	private OnLineTestListActivity list() {
		OnLineTestListActivity list = start(OnLineTestListActivity.class, intent(OnLineTestListActivity.class)
				.putExtra("functionName", "在线考试"));
		waitUntil(() -> list.<android.support.v7.widget.RecyclerView>findViewById(R.id.rv_test_list).getAdapter().getItemCount() == 3);
		return list;
	}

	@Test
	public void listOpensAnExamItsScoreOrSaysNotStarted() {
		OnLineTestListActivity list = list();
		// Row 0 is an exam that can be taken: clicking it starts the detail screen with the exam
		// id as testId.
		View first = row(list, R.id.rv_test_list, 0);
		assertEquals("大学物理在线考试", text(first, R.id.tv_test_title));
		// times in milliseconds show as their dates
		assertTrue(text(first, R.id.tv_start_time).startsWith("2020-01-01"));
		first.performClick();
		Intent exam = nextStarted(list);
		assertEquals(OnLineTestDetailActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("O1", exam.getStringExtra("testId"));

		// Row 1 opens the score screen instead, keyed by the paper id P2 as tpiId rather than by
		// the exam id.
		row(list, R.id.rv_test_list, 1).performClick();
		Intent score = nextStarted(list);
		assertEquals(OnLineTestFinishScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals("P2", score.getStringExtra("tpiId"));

		// Row 2 starts nothing, so nextStarted returns null, and a toast says the exam has not
		// started yet.
		row(list, R.id.rv_test_list, 2).performClick();
		assertNull(nextStarted(list));
		assertEquals("考试尚未开始", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpForAnExam() {
		OnLineTestListActivity list = list();
		// tv_next opens the sign-up list; the Intent the list queued is taken from its shadow and
		// launched with start.
		list.findViewById(R.id.tv_next).performClick();
		OnlineTestSignUpListActivity signUp = start(OnlineTestSignUpListActivity.class, nextStarted(list));
		waitUntil(() -> signUp.<android.support.v7.widget.RecyclerView>findViewById(R.id.rv_test_list).getAdapter().getItemCount() == 1);
		View row = row(signUp, R.id.rv_test_list, 0);
		assertEquals("英语四级模拟考试", text(row, R.id.tv_test_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_test_sign_up).getVisibility());
		// The sign-up button shows a confirm dialog, and only its positive button sends the
		// request.
		row.findViewById(R.id.tv_test_sign_up).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast appears only after the server answers, so it is polled rather than asserted at
		// once.
		waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// server.last gives the parameters of the latest oleSignUpOnlineExam call, and the exam id
		// travels as examID.
		assertEquals("O3", server.last("oleSignUpOnlineExam").get("examID"));
		// the reloaded list shows the sign-up waiting for review, without its button
		waitUntil(() -> row(signUp, R.id.rv_test_list, 0).findViewById(R.id.tv_test_sign_up).getVisibility() == View.GONE);
	}

	@Test
	public void takeAnExamAndSeeItsScore() throws Exception {
		OnLineTestListActivity list = list();
		row(list, R.id.rv_test_list, 0).performClick();
		Intent examIntent = nextStarted(list);
		OnLineTestDetailActivity exam = start(OnLineTestDetailActivity.class, examIntent);
		// The counter reads current/total, so "1/2" means the paper has loaded with two questions.
		waitUntil(() -> "1/2".equals(text(exam.getWindow().getDecorView(), R.id.tv_question_count)));
		assertEquals("光速约为?", text(exam.getWindow().getDecorView(), R.id.tv_question_content));
		// Picking option 1 of question 11 is saved at once: the store row for ai_id 11 becomes
		// "112".
		row(exam, R.id.rv_options, 1).performClick();
		waitUntil(() -> "112".equals(answerOf(11)));
		exam.findViewById(R.id.tv_test_next).performClick();
		waitUntil(() -> "2/2".equals(text(exam.getWindow().getDecorView(), R.id.tv_question_count)));
		// Question 12 takes several options: clicking 0 and then 2 leaves "121", then "121,123",
		// comma-joined in click order.
		row(exam, R.id.rv_options, 0).performClick();
		waitUntil(() -> "121".equals(answerOf(12)));
		row(exam, R.id.rv_options, 2).performClick();
		waitUntil(() -> "121,123".equals(answerOf(12)));

		// Submitting asks for confirmation. After the positive button the screen finishes with
		// RESULT_OK, and the stored O1 result has score 10.
		exam.findViewById(R.id.tv_test_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(exam::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
		JSONObject result = server.store.first("exam_ole_results", "ei_id", "O1");
		assertEquals(10.0, result.getDouble("score"), 0.001);

		// the list opens the score of the paper handed in
		shadowOf(list).receiveResult(examIntent, Activity.RESULT_OK, shadowOf(exam).getResultIntent());
		// Handing the exam's result back to the list makes the list start the score screen for P1,
		// the paper just handed in.
		Intent score = nextStarted(list);
		assertEquals(OnLineTestFinishScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals("P1", score.getStringExtra("tpiId"));
		OnLineTestFinishScoreActivity scoreScreen = start(OnLineTestFinishScoreActivity.class, score);
		assertEquals("考试成绩", text(scoreScreen.getWindow().getDecorView(), R.id.tv_title));
	}

	/**
	 * Scans O1's answer rows for the given ai_id and returns its ai_options. It returns null while
	 * no row exists yet, which keeps the waitUntil calls above polling.
	 */
	private static String answerOf(int aiId) {
		for (JSONObject row : server.store.where("exam_ole_answers", "ei_id", "O1")) {
			if (row.optInt("ai_id") == aiId) {
				return row.optString("ai_options");
			}
		}
		return null;
	}
}

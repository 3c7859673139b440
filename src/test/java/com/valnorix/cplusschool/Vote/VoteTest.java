/*
 * Opens the poll module from the home menu after a login and checks its three tabs, casting a
 * vote, the least-options rule of a multiple-choice poll, the per-option results and the share
 * chart. Each test reads a tab's ListView through the fragments the main screen holds, matched by
 * the fragment's exact class. Robolectric only records started activities, so each test builds the
 * next screen by hand from the intent the previous one started.
 */
package com.valnorix.cplusschool.Vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Vote.fragment.AllVoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VotedFragment;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home function 54 (polls) of the student 张三: browse, vote, a poll's results and its chart. */
public class VoteTest extends AppTestBase {
	/**
	 * The polls' main screen for the current test, set before each test and set again by a test
	 * that logs in as another student.
	 */
	private FragmentActivity main;

	@Before
	public void openPolls() {
		openPollsAs("20230001", "zs123456");
	}

	private void openPollsAs(String account, String password) {
		main = openFromMenu(logInToHome(account, password), "投票签到", VoteMainActivity.class);
	}

	/** The list of the tab showing the fragment of that class, once it has rows. */
	private ListView tab(Class<? extends Fragment> type, int count) {
		// The tab's fragment may not have its view yet and its rows arrive from the server, so
		// this polls until a matching fragment exists and its adapter holds exactly count rows; a
		// different count keeps the wait polling.
		waitUntil(() -> list(type) != null && list(type).getAdapter().getCount() == count);
		return list(type);
	}

	/**
	 * Classes are compared with ==, so a subclass never matches; fragments whose view is not
	 * created are skipped, and null means no such tab is shown yet.
	 */
	private ListView list(Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type && f.getView() != null) {
				return f.getView().findViewById(R.id.lv_votes);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a freshly built row instead of reading an on-screen child, so it works
	 * without any layout pass; each call builds a new view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The position is passed as the item id too, and the list's item-click listener receives the
	 * freshly built row, not a displayed one.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void tabsShowPollsToVoteAllAndVoted() {
		ListView toVote = tab(VoteFragment.class, 2);
		assertEquals("最受欢迎的食堂", text(row(toVote, 0), R.id.tv_vote_title));
		assertEquals("进行中", text(row(toVote, 0), R.id.tv_vote_state));
		ListView all = tab(AllVoteFragment.class, 3);
		assertEquals("已结束", text(row(all, 2), R.id.tv_vote_state));
		main.findViewById(R.id.tv_vote_finish).performClick();
		ListView voted = tab(VotedFragment.class, 1);
		assertEquals("校园十佳歌手", text(row(voted, 0), R.id.tv_vote_title));
	}

	@Test
	public void votingForAnOptionMovesThePollToVoted() {
		openPollsAs("20230003", "wf123456"); // a student whose votes no other test counts on
		ListView toVote = tab(VoteFragment.class, 2);
		click(toVote, 0);
		// The row click only records this intent; the poll screen is built from it here, and the
		// same intent is used later to feed the poll's result back to the main screen.
		Intent toPoll = shadowOf(main).getNextStartedActivity();
		Activity poll = Robolectric.buildActivity(AnswerListActivity.class, toPoll).setup().get();
		assertEquals("单选", ((TextView) poll.findViewById(R.id.tv_vote_content)).getText().toString());
		ListView options = poll.findViewById(R.id.lv_vote_list);
		waitUntil(() -> options.getAdapter().getCount() == 3);
		click(options, 0);
		click(options, 1);
		poll.findViewById(R.id.tv_vote_confirm).performClick();
		waitUntil(poll::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(poll).getResultCode());
		// The server log keeps the last cast, and its answerids value is what the two option
		// clicks produced.
		assertEquals("12", server.last("castVoteByUserid").get("answerids"));

		// Hands a result to the main screen as if the poll screen had returned it with viId 1; the
		// to-vote tab then reloads and keeps one poll.
		shadowOf(main).receiveResult(toPoll, Activity.RESULT_OK, new Intent().putExtra("viId", "1"));
		ListView left = tab(VoteFragment.class, 1);
		assertEquals("社团活动时间", text(row(left, 0), R.id.tv_vote_title));
	}

	@Test
	public void aMultipleChoicePollNeedsItsLeastNumberOfOptions() {
		click(tab(VoteFragment.class, 2), 1);
		Activity poll = Robolectric.buildActivity(AnswerListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The header states the poll's least number of options, 2, so the single option picked
		// below is too few.
		assertEquals("多选(至少选择2项)", ((TextView) poll.findViewById(R.id.tv_vote_content)).getText().toString());
		ListView options = poll.findViewById(R.id.lv_vote_list);
		waitUntil(() -> options.getAdapter().getCount() == 3);
		click(options, 2);
		poll.findViewById(R.id.tv_vote_confirm).performClick();
		waitUntil(() -> "选项不得少于2个".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(poll.isFinishing());
		schoolserver.Request cast = server.last("castVoteByUserid");
		// server.last may be null or may still hold a cast from another poll made earlier; either
		// passes, as long as the last cast does not name this poll, viid 2.
		assertTrue(cast == null || !"2".equals(cast.get("viid")));
	}

	@Test
	public void aVotedPollShowsEachOptionsVotes() {
		main.findViewById(R.id.tv_vote_finish).performClick();
		// The voted tab's list exists only after its header is clicked, and its single row is the
		// poll with viId 3.
		click(tab(VotedFragment.class, 1), 0);
		Intent toResults = shadowOf(main).getNextStartedActivity();
		assertEquals("3", toResults.getStringExtra("viId"));
		Activity results = Robolectric.buildActivity(VoteResultListActivity.class, toResults).setup().get();
		RecyclerView rows = results.findViewById(R.id.rv_vote_result_list);
		waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2);
		// The same explicit measure and layout as elsewhere, so that the RecyclerView creates its
		// result rows before getChildAt reads them.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 1920);
		assertEquals("王同学", text(rows.getChildAt(0), R.id.tv_content));
		assertEquals("2票", text(rows.getChildAt(0), R.id.tv_vote_count));
		assertEquals("1票", text(rows.getChildAt(1), R.id.tv_vote_count));
	}

	@Test
	public void aPollsChartShowsTheShareOfEachOption() {
		row(tab(AllVoteFragment.class, 3), 2).findViewById(R.id.tv_vote_statistics).performClick();
		Intent toChart = shadowOf(main).getNextStartedActivity();
		Activity chart = Robolectric.buildActivity(VoteStatisticsActivity.class, toChart).setup().get();
		TableLayout legend = chart.findViewById(R.id.child_layout);
		waitUntil(() -> legend.getChildCount() == 2);
		assertEquals("校园十佳歌手", ((TextView) chart.findViewById(R.id.tv_vote_statistic_title)).getText().toString());
		TableRow first = (TableRow) legend.getChildAt(0);
		assertEquals("王同学", ((TextView) first.getChildAt(1)).getText().toString());
		// With 2 and 1 votes the shares are 2 of 3, shown as 66.7%, and 1 of 3, shown as 33.3%,
		// each rounded to one decimal.
		assertEquals("2(66.7%)", ((TextView) first.getChildAt(2)).getText().toString());
		assertEquals("1(33.3%)", ((TextView) ((TableRow) legend.getChildAt(1)).getChildAt(2)).getText().toString());
		assertTrue(chart.findViewById(R.id.pchart).getVisibility() == View.VISIBLE);
	}
}

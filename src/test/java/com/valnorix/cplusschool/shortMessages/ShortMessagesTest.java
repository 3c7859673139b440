/*
 * Covers notices from the teacher's side: the list with its sent and waiting tabs, writing and
 * picking recipients, sending now or at a set time, required recipients and approvers, recipient
 * lists by status with resend, and approval by another user. Screens are chained by taking each
 * started Intent and building the next activity from it; results between screens are passed by
 * hand. Several assertions read server.store, so they also check what the server side records for
 * each send.
 */
package com.valnorix.cplusschool.shortMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import edu.cn.sdutcmCSchool.R;
import schoolserver.Request;

/** Notices: browse, send or schedule, recipients by status, resend (home functions 55 and 81). */
public class ShortMessagesTest extends AppTestBase {
	/**
	 * Filled before every test with the teacher's home screen.
	 */
	private NewMainActivity home;

	@Before
	public void teacher() {
		home = logInToHome("T1001", "ls123456");
	}

	/**
	 * Builds the screen and runs it through setup, giving a resumed activity that other screens
	 * have not started.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, started as the app starts it. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the Intent, so each call reaches the following started
		// screen. The class check fails early if the app navigated somewhere else.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each recipient who is a person of the school is texted at the phone of their login record. */
	private static void reachTheirOwnPhones(List<JSONObject> recipients) {
		// Only recipients with a user id are checked; a typed phone number has none. The assertion
		// message is the recipient's name, and the phone in the login record must equal from_num.
		for (JSONObject recipient : recipients) {
			if (recipient.has("yhbh")) {
				assertEquals(recipient.optString("xm"), server.store.first("login_users", "userid", recipient.optString("yhbh")).optString("SJH"),
						recipient.optString("from_num"));
			}
		}
	}

	private static View row(RecyclerView list, int position) {
		// Fixed measure and layout so the RecyclerView binds holders up to the given position.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The position of the oldest notice with the text (other tests add notices of their own). */
	private static int position(ListView rows, String content) {
		int position = find(rows, content);
		if (position < 0) {
			throw new AssertionError(content);
		}
		return position;
	}

	/** As position, or -1 while the list doesn't show the text. */
	private static int find(ListView rows, String content) {
		// Walks from the last index down, so the first match is the highest position with that
		// text. It returns -1 when no row matches, for example before a tab's answer arrives.
		for (int i = rows.getAdapter().getCount() - 1; i >= 0; i--) {
			// getView with a null convertView inflates a fresh row, so rows can be read without
			// laying out the ListView.
			if (text(rows.getAdapter().getView(i, null, rows), R.id.tv_msg_title).equals(content)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Content of a seeded sent notice, used to find its row in the list and its detail.
	 */
	private static final String MEETING = "周五下午三点在报告厅召开班会，请准时参加。";

	private ShortMessagesListActivity openList() {
		ShortMessagesListActivity list = openFromMenu(home, "通知公告", ShortMessagesListActivity.class);
		ListView rows = list.findViewById(R.id.lv_msg_list);
		// The list counts as loaded once it has any row; specific rows are then found by their
		// text.
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void browsesSentAndScheduledNotices() {
		ShortMessagesListActivity list = openList();
		ListView rows = list.findViewById(R.id.lv_msg_list);
		View first = rows.getAdapter().getView(position(rows, MEETING), null, rows);
		// The seeded meeting notice went to three recipients, and one of them replied.
		assertEquals("共3人", text(first, R.id.tv_msg_total_count));
		assertEquals("1人已回复", text(first, R.id.tv_msg_reply));

		list.findViewById(R.id.tv_msg_send_wait).performClick();
		String exams = "下周一开始期末考试报名，请关注教务通知。";
		// the tab's rows replace the sent ones when its answer is in, after the server got the request
		waitUntil(() -> "2".equals(server.last("getSmsMessageNonStartTiming").get("smstype")) && find(rows, exams) >= 0);
		// A notice that is still waiting shows the unreviewed state.
		View waiting = rows.getAdapter().getView(position(rows, exams), null, rows);
		assertEquals("未审核", text(waiting, R.id.tv_msg_state));
	}

	@Test
	public void writesPicksRecipientsAndSends() throws Exception {
		ShortMessageEditActivity edit = openFromMenu(home, "编写短信", ShortMessageEditActivity.class);
		((EditText) edit.findViewById(R.id.et_msg_content)).setText("明早八点升旗仪式");
		// The next button on the edit screen opens the recipient screen.
		edit.findViewById(R.id.tv_next).performClick();
		ShortMessageSelectSendsListActivity sends = next(edit, ShortMessageSelectSendsListActivity.class);
		((EditText) sends.findViewById(R.id.et_msg_phones)).setText("13700000000");

		sends.findViewById(R.id.rl_msg_add_persons).performClick();
		// peek leaves the Intent queued so next can still consume it. The peeked Intent is kept as
		// the request key for receiveResult.
		Intent pickIntent = shadowOf(sends).peekNextStartedActivityForResult().intent;
		ShortMessageSelectListActivity pick = next(sends, ShortMessageSelectListActivity.class);
		RecyclerView tree = pick.findViewById(R.id.rlv_msg_select_list);
		waitUntil(() -> tree.getAdapter().getItemCount() == 2);
		// The first tap opens the top group. The wait that follows checks that children were
		// requested for it and that the tree now shows one row.
		row(tree, 0).performClick(); // 计算机学院
		waitUntil(() -> "d1".equals(server.last("getSmsMessageSelectList").get("pId")) && tree.getAdapter().getItemCount() == 1);
		// Ticking the group's checkbox selects the whole class instead of opening it.
		row(tree, 0).findViewById(R.id.cb_msg_group_selected).performClick(); // 软件工程2301班
		pick.findViewById(R.id.tv_next).performClick();
		// The two screens are built separately, so the picker's result Intent is handed to the
		// recipient screen by hand.
		shadowOf(sends).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals(1, ((RecyclerView) sends.findViewById(R.id.rlv_msg_selected)).getAdapter().getItemCount());

		sends.findViewById(R.id.tv_next).performClick();
		ShortMessageSendActivity send = next(sends, ShortMessageSendActivity.class);
		// The summary joins the typed number and the picked group with a comma.
		assertEquals("13700000000,软件工程2301班", text(send.getWindow().getDecorView(), R.id.tv_msg_persons));
		send.findViewById(R.id.tv_msg_send).performClick();
		waitUntil(() -> send.isFinishing());
		Request sent = server.last("commonSendSmsMessageAndWechat");
		assertEquals("明早八点升旗仪式", sent.get("content"));
		// The typed number goes in phones and the picked group in selectUsers, so the server
		// receives both kinds of recipient.
		assertEquals("13700000000", sent.get("phones"));
		assertEquals("1:d11", sent.get("selectUsers"));
		// 0 here means an immediate send; schedulesANotice gets 1 after toggling the time switch.
		assertEquals("0", sent.get("sendTimeType"));
		assertEquals(ShortMessagesListActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		// the class's three students and the typed number
		assertEquals(4, server.store.where("notice_sms_recipients", "msgId", lastId()).size());
		// The three students are reached at the phones of their login records.
		reachTheirOwnPhones(server.store.where("notice_sms_recipients", "msgId", lastId()));
	}

	/**
	 * Builds the newest notice's id from the number of notice_sms rows, so with 5 rows it returns
	 * "sms5". This assumes ids are numbered from 1 in insertion order.
	 */
	private static String lastId() {
		return "sms" + server.store.table("notice_sms").length();
	}

	@Test
	public void schedulesANotice() {
		// Starts the send screen directly with the extras the recipient screen would pass,
		// skipping the earlier steps.
		Intent intent = new Intent(BaseApplication.getInstance(), ShortMessageSendActivity.class)
				.putExtra("sendContent", "周末停水通知").putExtra("inputPhones", "13700000001")
				.putExtra("selectedList", new java.util.ArrayList<>());
		ShortMessageSendActivity send = start(ShortMessageSendActivity.class, intent);
		((SwitchButton) send.findViewById(R.id.switch_msg_send_time)).toggle(false);
		// Turning the time switch shows the time row and hides the approval section.
		assertEquals(View.VISIBLE, send.findViewById(R.id.rl_msg_send_time).getVisibility());
		assertEquals(View.GONE, send.findViewById(R.id.ll_shenhe).getVisibility());
		send.findViewById(R.id.tv_msg_send).performClick();
		waitUntil(() -> send.isFinishing());
		Request sent = server.last("commonSendSmsMessageAndWechat");
		assertEquals("1", sent.get("sendTimeType"));
		// A 13-digit string, the length of a current millisecond timestamp.
		assertTrue(sent.get("sendTime").matches("\\d{13}"));
		// The scheduled notice is stored with smstype "2", the same value the waiting tab requests
		// in browsesSentAndScheduledNotices.
		assertEquals("2", server.store.first("notice_sms", "id", lastId()).optString("smstype"));
	}

	@Test
	public void theRecipientsGoToThePickerAndComeBack() {
		ShortMessageSendActivity send = start(ShortMessageSendActivity.class,
				new Intent(BaseApplication.getInstance(), ShortMessageSendActivity.class)
						.putExtra("sendContent", "x").putExtra("inputPhones", "13700000001")
						.putExtra("selectedList", new java.util.ArrayList<>()));
		send.findViewById(R.id.rl_msg_persons_detail).performClick();
		ShortMessageSelectSendsListActivity sends = next(send, ShortMessageSelectSendsListActivity.class);
		// The recipient screen is prefilled from the send screen's extras, and its button reads as
		// confirm rather than next.
		assertEquals("13700000001", ((EditText) sends.findViewById(R.id.et_msg_phones)).getText().toString());
		assertEquals("确定", text(sends.getWindow().getDecorView(), R.id.tv_next));
	}

	@Test
	public void sendingNeedsARecipientAndAnApprover() {
		ShortMessageSendActivity send = start(ShortMessageSendActivity.class,
				new Intent(BaseApplication.getInstance(), ShortMessageSendActivity.class)
						.putExtra("sendContent", "x").putExtra("selectedList", new java.util.ArrayList<>()));
		// With no phones and an empty selection, sending stops at the recipient check.
		send.findViewById(R.id.tv_msg_send).performClick();
		assertEquals("请选择发送人!", ShadowToast.getTextOfLatestToast());
		// Copies the first Intent and adds a phone, so the recipient check passes and only the
		// approver check remains once approval is switched on.
		ShortMessageSendActivity withPhone = start(ShortMessageSendActivity.class,
				new Intent(send.getIntent()).putExtra("inputPhones", "13700000001"));
		((SwitchButton) withPhone.findViewById(R.id.switch_msg_select_shenpi)).toggle(false);
		withPhone.findViewById(R.id.tv_msg_send).performClick();
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsRecipientsByStatusAndResendsToThem() {
		ShortMessagesListActivity list = openList();
		ListView rows = list.findViewById(R.id.lv_msg_list);
		int meeting = position(rows, MEETING);
		// Clicks the row with its own view and position, which opens the notice's detail.
		rows.performItemClick(rows.getAdapter().getView(meeting, null, rows), meeting, 0);
		ShortMessageDetailActivity detail = next(list, ShortMessageDetailActivity.class);
		// One recipient of the meeting notice failed.
		assertEquals("1人", text(detail.getWindow().getDecorView(), R.id.tv_msg_fail_count));

		detail.findViewById(R.id.rl_msg_fail).performClick();
		ShortMessageUnReplayListActivity failed = next(detail, ShortMessageUnReplayListActivity.class);
		RecyclerView failedRows = failed.findViewById(R.id.rlv_msg_unreplay_list);
		// Counts the adapter's data rather than laid-out children, so the check does not depend on
		// layout.
		waitUntil(() -> ((BaseQuickAdapter<?, ?>) failedRows.getAdapter()).getData().size() == 1);
		assertEquals("失败原因:用户关机", text(row(failedRows, 0), R.id.tv_fail_reason));

		detail.findViewById(R.id.rl_msg_unreplay).performClick();
		ShortMessageUnReplayListActivity unreplied = next(detail, ShortMessageUnReplayListActivity.class);
		RecyclerView unrepliedRows = unreplied.findViewById(R.id.rlv_msg_unreplay_list);
		waitUntil(() -> ((BaseQuickAdapter<?, ?>) unrepliedRows.getAdapter()).getData().size() == 1);
		// The name is rendered followed by two spaces.
		assertEquals("李四  ", text(row(unrepliedRows, 0), R.id.tv_name));

		// The next button resends to the listed unreplied recipients and closes the screen after
		// the success toast.
		unreplied.findViewById(R.id.tv_next).performClick();
		waitUntil(() -> unreplied.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The meeting notice is the first notice row, so the resend refers to it as sms1.
		assertEquals("sms1", server.last("smsReSendDoubleMsg").get("oldID"));
		List<JSONObject> again = server.store.where("notice_sms_recipients", "msgId", lastId());
		assertEquals(2, again.size()); // 李四 and 王芳, not 张三 who replied
		reachTheirOwnPhones(again);
	}

	@Test
	public void anApprovedNoticeWaitsForItsApprover() {
		ShortMessageSendActivity send = start(ShortMessageSendActivity.class,
				new Intent(BaseApplication.getInstance(), ShortMessageSendActivity.class).putExtra("sendContent", "家长会改期")
						.putExtra("inputPhones", "13700000002").putExtra("selectedList", new java.util.ArrayList<>()));
		((SwitchButton) send.findViewById(R.id.switch_msg_select_shenpi)).toggle(false);
		// With approval switched on, this row opens the approver picker for a result.
		send.findViewById(R.id.rl_msg_select_person).performClick();
		Intent pickIntent = shadowOf(send).peekNextStartedActivityForResult().intent;
		ShortMessageApproveSelectListActivity pick = next(send, ShortMessageApproveSelectListActivity.class);
		RecyclerView people = pick.findViewById(R.id.rlv_msg_person_list);
		waitUntil(() -> people.getAdapter().getItemCount() == 2);
		// The second person in the picker is the approver used below.
		assertEquals("王主任", text(row(people, 1), R.id.tv_name));
		row(people, 1).performClick();
		shadowOf(send).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("王主任", text(send.getWindow().getDecorView(), R.id.tv_select_person_name));
		send.findViewById(R.id.tv_msg_send).performClick();
		waitUntil(() -> send.isFinishing());
		// checkUserId carries the picked approver's id, which is the account that logs in next.
		assertEquals("T1002", server.last("commonSendSmsMessageAndWechat").get("checkUserId"));

		ShortMessageApproveListActivity approve = openFromMenu(logInToHome("T1002", "wzr123456"), "审核短信", ShortMessageApproveListActivity.class);
		RecyclerView messages = approve.findViewById(R.id.rlv_msg_approve_list);
		// Waits for more than one notice, since the approver also has seeded notices.
		waitUntil(() -> messages.getAdapter().getItemCount() > 1);
		// The last row is expected to be the notice just sent, still waiting for review.
		View last = row(messages, messages.getAdapter().getItemCount() - 1);
		assertEquals("家长会改期", text(last, R.id.tv_msg_title));
		assertEquals("未审核", text(last, R.id.tv_msg_state));
	}
}

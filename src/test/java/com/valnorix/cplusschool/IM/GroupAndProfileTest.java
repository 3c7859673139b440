/*
 * Checks a group's member list and a contact's profile, both of which screens read from the stub
 * school server while the app's user is logged in on the XMPP server. The group screen is opened
 * with a room jid and the profile screen with a user jid. Each test checks both the request fields
 * the server received and what the screen shows.
 */
package com.valnorix.cplusschool.IM;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.SetMultiChatActivity;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

/** Jobs 6 and 7: a group's members, a contact's profile. */
public class GroupAndProfileTest extends AppTestBase {
	@Before
	public void logIn() throws Exception {
		ChatServer.ensureRunning();
		ChatServer.freshAccount("20230001");
		// Each test runs with the app's user logged in, and logOut closes that login afterwards.
		ChatServer.appLogin("20230001", "张三");
	}

	@After
	public void logOut() {
		XmppManager.getInstance().disconnect();
	}

	@Test
	public void groupSettingsListTheRoomsMembers() {
		Intent intent = new Intent(BaseApplication.getInstance(), SetMultiChatActivity.class)
				.putExtra("jid", "class2023@conference." + AppConfig.xmppDomain);
		SetMultiChatActivity screen = Robolectric.buildActivity(SetMultiChatActivity.class, intent).setup().get();

		GridView members = screen.findViewById(R.id.gv_set_multi_chat_constact);
		// The members come from the server's reply, so the test waits for all three.
		waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
		// Only the room id, the part of the jid before "@", is sent as roomid.
		assertEquals("class2023", server.last("showMembersByRoomid").get("roomid"));
		// The count label puts the number of members in parentheses.
		assertEquals("(3)", ((TextView) screen.findViewById(R.id.tv_set_multi_chat_num)).getText().toString());
	}

	@Test
	public void profileShowsTheServersRecordOfTheUser() {
		// The profile is asked for by the jid of 20230002, whose chat user is cloudtop_20230002.
		Intent intent = new Intent(BaseApplication.getInstance(), ConstactDetailActivity.class)
				.putExtra("userJid", ChatServer.jid("20230002"));
		ConstactDetailActivity screen = Robolectric.buildActivity(ConstactDetailActivity.class, intent).setup().get();

		TextView nickname = screen.findViewById(R.id.tv_constact_detail_remark);
		// Waits for the remark text to be filled in from the server's reply.
		waitUntil(() -> nickname.getText().length() > 0);
		// The school prefix is dropped: the request's userid is 20230002, not cloudtop_20230002.
		assertEquals("20230002", server.last("showPersonBaseInfo").get("userid"));
		// The expected text pairs two names from the record, the second one in parentheses.
		assertEquals("小四(李四)", nickname.getText().toString());
		assertEquals("示范大学", ((TextView) screen.findViewById(R.id.tv_constact_detail_school)).getText().toString());
		// The hometown's parts are joined with hyphens.
		assertEquals("山东省-济南市-历下区",
				((TextView) screen.findViewById(R.id.tv_constact_detail_hometown)).getText().toString());

		// the chat server lower-cases user names: a teacher's profile is asked for as t1001
		ConstactDetailActivity teacher = Robolectric.buildActivity(ConstactDetailActivity.class,
				new Intent(intent).putExtra("userJid", ChatServer.jid("t1001"))).setup().get();
		// new Intent(intent) keeps the first intent's extras and replaces only userJid.
		TextView school = teacher.findViewById(R.id.tv_constact_detail_school);
		waitUntil(() -> school.getText().length() > 0);
		// The lower-cased id reaches the server unchanged.
		assertEquals("t1001", server.last("showPersonBaseInfo").get("userid"));
		assertEquals("示范大学", school.getText().toString());
	}
}

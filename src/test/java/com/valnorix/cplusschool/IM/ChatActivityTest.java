/*
 * Tests one-to-one chat and the chat home's lists against the XMPP server that ChatServer starts.
 * Before each test both accounts are recreated and the teacher logs in on a connection of its own.
 * After each test that connection and the app's connection are closed. The chat tests log the
 * app's user in with appLogin. The group test instead logs in through the app's screens and reads
 * the groups from the stub school server.
 */
package com.valnorix.cplusschool.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.common.AppConfig;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

/** Jobs 4, 1 and 3: one-to-one chat and the chat home's lists, against the running XMPP server. */
public class ChatActivityTest extends AppTestBase {
	/**
	 * The other side of the chats, T1001, logged in with its own resource.
	 */
	private XMPPConnection teacher;

	@Before
	public void logIn() throws Exception {
		ChatServer.ensureRunning();
		// Fresh accounts each time, so no roster entry or offline message from an earlier run
		// reaches this one.
		ChatServer.freshAccount("20230001");
		ChatServer.freshAccount("T1001");
		teacher = ChatServer.other("T1001");
	}

	@After
	public void logOut() {
		teacher.disconnect();
		// Closes the connection that appLogin or the app's screens opened through XmppManager.
		XmppManager.getInstance().disconnect();
	}

	@Test
	public void sentTextReachesTheFriendAndStaysInTheChat() throws Exception {
		ChatServer.appLogin("20230001", "张三");
		// Created before the send so that the message is caught; only chat-type messages are kept.
		PacketCollector inbox = teacher.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// The jid and userName extras name the friend that the screen chats with.
		Intent intent = new Intent(BaseApplication.getInstance(), ChatActivity.class)
				.putExtra("jid", ChatServer.jid("T1001")).putExtra("userName", "李老师");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		((EditText) chat.findViewById(R.id.input_sms)).setText("老师好[p/f01]");
		chat.findViewById(R.id.send_sms).performClick();

		// Waits at most 5000 ms; a null result means nothing arrived and fails the next assertion.
		Message received = (Message) inbox.nextResult(5000);
		assertNotNull(received);
		// The body arrives exactly as typed, bracketed token included.
		assertEquals("老师好[p/f01]", received.getBody());
		DefaultPacketExtension sender = (DefaultPacketExtension) received.getExtension(TextExtenstion.elementName,
				TextExtenstion.namespace);
		// The sender's name travels in a TextExtenstion element and is the ROLE_USERNAME that
		// appLogin stored.
		assertEquals("张三", sender.getValue("fromName"));
		// The sent message also shows at once in the screen's own list.
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat_list)).getAdapter().getCount());
		// The title may be set after the screen opens, so it is polled rather than read once.
		waitUntil(() -> "李老师".equals(((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString()));
	}

	/** Job 1: the chat just had is listed first among the recent conversations. */
	@Test
	public void recentConversationsListTheChatJustHad() throws Exception {
		ChatServer.appLogin("20230001", "张三");
		Intent intent = new Intent(BaseApplication.getInstance(), ChatActivity.class)
				.putExtra("jid", ChatServer.jid("T1001")).putExtra("userName", "李老师");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The screen is first let show the friend's name, and only then is the message sent.
		waitUntil(() -> "李老师".equals(((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString()));
		((EditText) chat.findViewById(R.id.input_sms)).setText("明天见");
		chat.findViewById(R.id.send_sms).performClick();

		// The home screen is built after the send, so it reads the conversation that the send
		// recorded.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sessions = home.findViewById(R.id.lv_news);
		// One session, the teacher's, whose row shows the name from the intent and the last text
		// sent.
		assertEquals(1, sessions.getAdapter().getCount());
		View row = sessions.getAdapter().getView(0, null, sessions);
		assertEquals("李老师", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("明天见", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}

	/** Job 3: after the login, the chat's groups tab shows the user's group chats from the app server; a tap opens the room. */
	@Test
	public void groupsTabListsMyGroupChats() {
		// Logs in through the app's own screens with this password and opens the chat home from
		// the menu item, instead of using appLogin.
		MainActivity home = openFromMenu(logInToHome("20230001", "zs123456"), "一唤即开", MainActivity.class);
		home.findViewById(R.id.tv_im_tab_groups).performClick();

		ListView groups = home.findViewById(R.id.lv_multichat_room);
		// The rows come from the school server's reply, so the test waits for one child view.
		waitUntil(() -> groups.getChildCount() == 1);
		// server.last gives the latest getGroupsByPerson request's fields, which must carry the
		// logged-in user's id.
		assertEquals("20230001", server.last("getGroupsByPerson").get("userid"));
		View row = groups.getChildAt(0);
		assertEquals("2023级一班", ((TextView) row.findViewById(R.id.tv_multichat_room_name)).getText().toString());
		// Tapping the first row must start MultiChatActivity with the room's jid: the room id
		// class2023, then "@conference.", then the XMPP domain.
		groups.performItemClick(row, 0, 0);
		Intent room = shadowOf(home).getNextStartedActivity();
		assertEquals(MultiChatActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("class2023@conference." + AppConfig.xmppDomain, room.getStringExtra("jid"));
	}
}

/*
 * Tests the background chat service MsfService and the screens that read what it stores or
 * broadcasts. The cases are offline and live messages across a dropped connection, a system
 * notice, friend requests, an image in an open chat, and group chat. Before each test the accounts
 * are recreated, the app's user is put in prefs and the chat database, and the teacher logs in.
 * The app's own login happens only when startService creates the service, which returns once the
 * updatefriend broadcast has come. onTop sets which screen is in front, because the listeners
 * refresh an open chat only while it is on top. After each test the teacher's connection is closed
 * and the service, if one was started, is destroyed.
 */
package com.valnorix.cplusschool.IM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatRoomsActivity;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.activity.NoticeActivity;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import edu.cn.sdutcmCSchool.R;

/** Jobs 12, 5, 9, 11 and 13: the background chat service and what it hands to the screens. */
public class ServiceTest extends AppTestBase {
	/**
	 * The other side of the chats, T1001, logged in on its own connection before each test.
	 */
	private XMPPConnection teacher;
	/**
	 * Null until a test calls startService; stop destroys it only in that case.
	 */
	private ServiceController<MsfService> service;

	@Before
	public void accounts() throws Exception {
		ChatServer.ensureRunning();
		ChatServer.freshAccount("20230001");
		ChatServer.freshAccount("T1001");
		// Prefs and chat database for the app's user, without logging in; the service does the
		// login.
		ChatServer.appUser("20230001", "张三");
		BaseApplication app = BaseApplication.getInstance();
		// Gives the shadow package manager an icon for the app's package before any service runs.
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
		teacher = ChatServer.other("T1001");
	}

	@After
	public void stop() {
		teacher.disconnect();
		if (service != null) {
			service.destroy();
		}
	}

	/** Starts the service as the home screen does and waits until it has set up its listeners. */
	private void startService() {
		AtomicBoolean ready = new AtomicBoolean();
		// The updatefriend broadcast is taken as the sign that the listeners are set up. The
		// receiver is registered before the service is created so that this broadcast cannot be
		// missed.
		LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ready.set(true);
			}
		}, new IntentFilter("com.android.im.updatefriend"));
		// the notifications' helper keeps the first app it served: this test's app is a new one
		org.robolectric.util.ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
		// Only onCreate runs; no start command is sent.
		service = Robolectric.buildService(MsfService.class).create();
		// Returns once the receiver above has fired.
		waitUntil(ready::get);
	}

	/** The screen the user looks at (the listeners refresh an open chat only while it is on top). */
	private static void onTop(Class<?> screen) {
		// A single running task, with the given screen as its top activity, becomes the shadow
		// ActivityManager's whole task list.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(BaseApplication.getInstance(), screen);
		shadowOf((ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** The teacher writes to the app's user (with the name the app sends along). */
	private void teacherSays(String text) throws XMPPException {
		// Addressed to the app user's bare jid as a chat message.
		Message message = new Message(ChatServer.jid("20230001"), Message.Type.chat);
		message.setBody(text);
		// Carries the sender name that the service stores as the session's user name.
		TextExtenstion name = new TextExtenstion();
		name.setFromNameText("李老师");
		message.addExtension(name);
		// Sent through a chat with no listener, as the test reads no replies.
		teacher.getChatManager().createChat(ChatServer.jid("20230001"), null).sendMessage(message);
	}

	private static boolean conversation(String content, long unread) {
		// Sessions are stored under the friend's jid, so the teacher's session is looked up by the
		// jid of T1001.
		Session session = LiteOrmManager.queryById(ChatServer.jid("T1001"), Session.class);
		// True only when the last content, the unread count and the stored name all match; a null
		// session means none exists yet.
		return session != null && content.equals(session.getContent()) && session.getNotReadCount() == unread
				&& "李老师".equals(session.getUserName());
	}

	/** Job 12: the service logs in, keeps what came while away and what comes now, and comes back after a drop. */
	@Test
	public void serviceTakesOfflineThenLiveMessagesAndReconnects() throws Exception {
		// Sent before the service logs in, so the server keeps it offline and hands it over at
		// login.
		teacherSays("明天交作业");
		startService();
		// The service stores the app user's jid as myJid.
		assertEquals(ChatServer.jid("20230001"), new SharePreferenceUtils(BaseApplication.getInstance()).getString("myJid", ""));
		// The offline message makes one unread and each live one adds one: 1, then 2, then 3 after
		// the reconnect.
		waitUntil(() -> conversation("明天交作业", 1));
		teacherSays("收到请回复");
		waitUntil(() -> conversation("收到请回复", 2));

		// Records every is_online value from connectionListener broadcasts, or -1 when the extra
		// is missing.
		List<Integer> online = new ArrayList<>();
		LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				online.add(intent.getIntExtra("is_online", -1));
			}
		}, new IntentFilter("com.android.im.connectionListener"));
		// Closing the private socket of the app's connection cuts it without a logout, as a
		// dropped network does.
		Field socket = XMPPConnection.class.getDeclaredField("socket"); // the network drops
		socket.setAccessible(true);
		((Socket) socket.get(XmppManager.getInstance().getConnection())).close();
		// Waits for a broadcast carrying 3; the first one received after registering must carry 1.
		waitUntil(() -> online.contains(3));
		assertEquals(1, (int) online.get(0));
		// A message sent after the reconnect still reaches the session, raising its unread count
		// to 3.
		teacherSays("在吗");
		waitUntil(() -> conversation("在吗", 3));
	}

	/** Job 11: the server's notice is notified, and the notification opens the notice page. */
	@Test
	public void systemNoticeIsNotifiedAndOpensTheNoticePage() {
		// The test itself sends nothing; one notification is expected once the service is up.
		startService();
		NotificationManager manager = (NotificationManager) BaseApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(manager).size() == 1);
		// The notification's content intent is a pending intent, and its saved intent is what a
		// tap would start.
		Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The notice page built from that intent must show the notice text.
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
		assertEquals("系统通知：本周六凌晨聊天服务器维护",
				((TextView) page.findViewById(R.id.tv_im_notice_text)).getText().toString());
	}

	/**
	 * Sends the app user a subscribe presence with a FriendExtenstion that holds the note "我是"
	 * followed by the name, plus the sender's name, the same fields the add-friend screen sends.
	 */
	private static void askToBeFriends(XMPPConnection asker, String name) {
		Presence request = new Presence(Presence.Type.subscribe);
		request.setTo(ChatServer.jid("20230001"));
		FriendExtenstion note = new FriendExtenstion();
		note.setMsgText("我是" + name);
		note.setFromNameText(name);
		request.addExtension(note);
		asker.sendPacket(request);
	}

	/** Job 9: of two requests, one is accepted (the asker gets the answer) and one declined by its row's menu. */
	@Test
	public void friendRequestsAreAcceptedOrDeclined() throws Exception {
		// A third account, so that two different users ask.
		ChatServer.freshAccount("20230002");
		XMPPConnection wang = ChatServer.other("20230002");
		try {
			// Both inboxes collect every presence from before the requests, so no answer is
			// missed.
			PacketCollector teachersInbox = teacher.createPacketCollector(new PacketTypeFilter(Presence.class));
			PacketCollector wangsInbox = wang.createPacketCollector(new PacketTypeFilter(Presence.class));
			startService();
			askToBeFriends(teacher, "李老师");
			askToBeFriends(wang, "李四");
			// Each request is stored as a FriendRequest row, and the test waits for both.
			waitUntil(() -> LiteOrmManager.queryAll(FriendRequest.class).size() == 2);

			FriendRequestListActivity screen = Robolectric.buildActivity(FriendRequestListActivity.class).setup().get();
			ListView list = screen.findViewById(R.id.lv_friend_request_list);
			assertEquals(2, list.getAdapter().getCount());
			// Row order is not fixed, so rowOf finds the teacher's row.
			View row = list.getAdapter().getView(rowOf(list, "李老师"), null, list);
			assertEquals("我是李老师", ((TextView) row.findViewById(R.id.tv_friend_content)).getText().toString());
			// Agreeing must send the asker a subscribed presence.
			row.findViewById(R.id.tv_friend_agree).performClick();
			assertEquals(Presence.Type.subscribed, answer(teachersInbox).getType());
			waitUntil(() -> true); // the screen hears of it and reads its list again
			// After the refresh, the teacher's row shows its agreed marker.
			assertEquals(View.VISIBLE, list.getAdapter().getView(rowOf(list, "李老师"), null, list)
					.findViewById(R.id.tv_friend_agreed).getVisibility());

			// The adapter has read its list again, so the row is looked up afresh.
			ViewGroup wangsRow = (ViewGroup) list.getAdapter().getView(rowOf(list, "李四"), null, list);
			((ViewGroup) wangsRow.getChildAt(1)).getChildAt(0).performClick(); // the row's 删除
			// Declining sends 李四 an unsubscribed presence and drops that request, leaving only the
			// teacher's.
			assertEquals(Presence.Type.unsubscribed, answer(wangsInbox).getType());
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("李老师", ((FriendRequest) list.getAdapter().getItem(0)).getUserName());
		} finally {
			// Closed even on failure, since stop closes only the teacher's connection.
			wang.disconnect();
		}
	}

	/**
	 * Meant for two rows: if row 0 does not hold the name, row 1 is taken.
	 */
	private static int rowOf(ListView list, String name) {
		return ((FriendRequest) list.getAdapter().getItem(0)).getUserName().equals(name) ? 0 : 1;
	}

	/** The asker's first answer to its request (a subscription answer, not a presence of someone online). */
	private static Presence answer(PacketCollector inbox) {
		// Polls in 200 ms steps for up to 5000 ms.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			Presence next = (Presence) inbox.nextResult(200);
			// Available and unavailable presences are skipped, so the first other presence is the
			// answer.
			if (next != null && next.getType() != Presence.Type.available && next.getType() != Presence.Type.unavailable) {
				return next;
			}
		}
		// No answer within 5000 ms fails the test.
		throw new AssertionError("no answer");
	}

	/** Job 13: an image the friend sent opens full screen from the open chat. */
	@Test
	public void chatImageOpensFullScreen() throws Exception {
		startService();
		Intent intent = new Intent(BaseApplication.getInstance(), ChatActivity.class)
				.putExtra("jid", ChatServer.jid("T1001")).putExtra("userName", "李老师");
		// The open chat with the teacher, put in front with onTop so that the service refreshes
		// it.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		onTop(ChatActivity.class);
		// The image URL points at the stub school server's port, under /files/.
		String url = "http://127.0.0.1:" + server.port() + "/files/photo.png";
		Message message = new Message(ChatServer.jid("20230001"), Message.Type.chat);
		message.setBody("[图片]");
		// The FileExtenstion carries the image's URL and the sender name, while the body is only a
		// placeholder.
		FileExtenstion file = new FileExtenstion();
		file.setUrlText(url);
		file.setFromNameText("李老师");
		message.addExtension(file);
		teacher.getChatManager().createChat(ChatServer.jid("20230001"), null).sendMessage(message);

		ListView list = chat.findViewById(R.id.lv_chat_list);
		// The image message is the chat's only row.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// Tapping the row's image must start ImagePagerActivity with a one-item list holding that
		// URL and with index 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_chat_item_image).performClick();
		Intent pager = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Collections.singletonList(url), pager.getSerializableExtra("image_urls"));
		assertEquals(0, pager.getIntExtra("image_index", -1));
	}

	/** The service started, the user opens the group's chat from "my group chats". */
	private MultiChatActivity openGroupChat() {
		// The service is started first, as the home screen does.
		startService();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tv_im_tab_groups).performClick();
		ListView groups = home.findViewById(R.id.lv_multichat_room);
		waitUntil(() -> groups.getAdapter().getCount() == 1);
		// The first row is tapped by its position alone, with no view.
		groups.performItemClick(null, 0, 0);
		// The intent that the tap started is built into the group chat screen.
		MultiChatActivity chat = Robolectric.buildActivity(MultiChatActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Put in front so that the service's listeners refresh this screen.
		onTop(MultiChatActivity.class);
		// Waits until the title shows the group's name.
		waitUntil(() -> "2023级一班".equals(((TextView) chat.findViewById(R.id.tv_multi_chat_title)).getText().toString()));
		return chat;
	}

	/** The next message said in the room (not the room's subject on joining). */
	private static Message nextSaid(MultiUserChat room) {
		// Waits up to 5000 ms per message and returns null if none came.
		Message sent = room.nextMessage(5000);
		// Messages with no body, such as the room subject sent on joining, are skipped.
		while (sent != null && sent.getBody() == null) {
			sent = room.nextMessage(5000);
		}
		return sent;
	}

	/** Job 5: the group chat as "my group chats" opens it: what the user says reaches the room, members' words show. */
	@Test
	public void groupChatOpenedFromMyGroupsSendsToTheRoomAndShowsMembersMessages() throws Exception {
		// The teacher joins class2023 first, without history, so that the room exists and the
		// teacher's room object sees what is said afterwards.
		MultiUserChat room = ChatServer.room(teacher, "class2023");
		MultiChatActivity chat = openGroupChat();

		((EditText) chat.findViewById(R.id.input_sms)).setText("大家好");
		chat.findViewById(R.id.send_sms).performClick();
		// The user's message must reach the room with the sender name 张三 in a TextExtenstion.
		Message sent = nextSaid(room);
		assertEquals("大家好", sent.getBody());
		assertEquals("张三", ((DefaultPacketExtension) sent.getExtension(TextExtenstion.elementName,
				TextExtenstion.namespace)).getValue("fromName"));

		// createMessage addresses a group message to the room.
		Message said = room.createMessage();
		said.setBody("同学们好");
		TextExtenstion name = new TextExtenstion();
		name.setFromNameText("李老师");
		said.addExtension(name);
		room.sendMessage(said);
		ListView list = chat.findViewById(R.id.lv_chat_list);
		// Two rows: the user's own message first, then the teacher's.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Row 1, the teacher's message, shows the sender name from the extension and the body.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_chat_item_name)).getText().toString());
		assertEquals("同学们好", ((TextView) row.findViewById(R.id.tv_chat_item_content)).getText().toString());
	}

	/** Job 5: a message to a room whose join has not ended is sent once the room is joined. */
	@Test
	public void groupMessageToARoomNotYetJoinedReachesTheRoom() throws Exception {
		MultiUserChat room = ChatServer.room(teacher, "class2023");
		MultiChatActivity chat = openGroupChat();
		// Waits until the room is recorded as joined, then empties chatRooms so that the send
		// finds no joined room.
		waitUntil(() -> !GroupChatManager.getInstance().chatRooms.isEmpty());
		GroupChatManager.getInstance().chatRooms.clear();
		((EditText) chat.findViewById(R.id.input_sms)).setText("我来晚了");
		chat.findViewById(R.id.send_sms).performClick();
		// The message still reaches the room.
		assertEquals("我来晚了", nextSaid(room).getBody());
	}

	/** Job 5: a member's message that also carries a chat state (sent before its name) shows with its sender. */
	@Test
	public void groupMessageWithChatStateShows() throws Exception {
		MultiUserChat room = ChatServer.room(teacher, "class2023");
		MultiChatActivity chat = openGroupChat();
		Message said = room.createMessage();
		said.setBody("同学们好");
		// The chat state is added before the name extension.
		said.addExtension(new ChatStateExtension(ChatState.active));
		TextExtenstion name = new TextExtenstion();
		name.setFromNameText("李老师");
		said.addExtension(name);
		room.sendMessage(said);
		ListView list = chat.findViewById(R.id.lv_chat_list);
		// One row, holding only the teacher's message with its sender.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_chat_item_name)).getText().toString());
		assertEquals("同学们好", ((TextView) row.findViewById(R.id.tv_chat_item_content)).getText().toString());
	}

	/** The chat server's room list (opened by the host) names each group's room as the groups tab does. */
	@Test
	public void roomListNamesTheGroupsRoom() throws Exception {
		// The teacher opens the room, so the server's room list holds it.
		ChatServer.room(teacher, "class2023");
		startService();
		MultiChatRoomsActivity rooms = Robolectric.buildActivity(MultiChatRoomsActivity.class).setup().get();
		ListView list = rooms.findViewById(R.id.lv_multichat_room);
		// Read without waiting: the list is expected to be filled by the time the screen is set
		// up.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The room's row shows the group's name, as the groups tab does.
		assertEquals("2023级一班", ((TextView) row.findViewById(R.id.tv_multichat_room_name)).getText().toString());
	}
}

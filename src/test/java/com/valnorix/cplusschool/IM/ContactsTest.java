/*
 * Tests contacts, user search with its friend request, and remark names against the running XMPP
 * server and the stub school server. Before each test both accounts are recreated. The app's user
 * is then logged in as the service logs in, with that connection held in me, and the teacher logs
 * in on a second connection. Friendships are made directly on the server with ChatServer.befriend,
 * so each test starts from a known roster. The results are then read either from the app's screens
 * or back from the server.
 */
package com.valnorix.cplusschool.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.AddFriendActivity;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.activity.SetFriendRemarkActivity;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.BaseApplication;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

/** Jobs 2, 8 and 10: contacts with groups, user search and friend request, a friend's remark name. */
public class ContactsTest extends AppTestBase {
	/**
	 * The app's own connection from appLogin; XmppManager closes it after each test.
	 */
	private XMPPConnection me;
	/**
	 * The other user, T1001, on a connection of its own.
	 */
	private XMPPConnection teacher;

	@Before
	public void logIn() throws Exception {
		ChatServer.ensureRunning();
		ChatServer.freshAccount("20230001");
		ChatServer.freshAccount("T1001");
		me = ChatServer.appLogin("20230001", "张三");
		teacher = ChatServer.other("T1001");
	}

	@After
	public void logOut() {
		teacher.disconnect();
		XmppManager.getInstance().disconnect();
	}

	@Test
	public void contactsTabListsTheRosterByGroup() throws Exception {
		// Each roster gets the other user in the group 我的好友, with subscriptions both ways.
		ChatServer.befriend(me, teacher, "我的好友");
		// the background service loads the roster at login
		ContactManager.getInstance(BaseApplication.getInstance()).loadGroups();
		// Built after loadGroups, so the contacts tab starts from the loaded roster.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tv_im_tab_contacts).performClick();

		ExpandableListView list = home.findViewById(R.id.iphone_tree_view);
		// Waits until the adapter is set and shows a single group, the one that befriend used.
		waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		assertEquals("我的好友", ((TextView) group.findViewById(R.id.group_name)).getText().toString());
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// befriend gave the entry no name, so the row shows the chat user name: T1001 becomes
		// cloudtop_t1001.
		assertEquals(ChatServer.user("T1001"),
				((TextView) child.findViewById(R.id.contact_list_item_name)).getText().toString());
	}

	@Test
	public void remarkNameIsSavedOnTheServerRoster() throws Exception {
		ChatServer.befriend(me, teacher, "我的好友");
		// The screen edits the remark name of the friend whose jid it is given.
		Intent intent = new Intent(BaseApplication.getInstance(), SetFriendRemarkActivity.class)
				.putExtra("jid", ChatServer.jid("T1001"));
		SetFriendRemarkActivity screen = Robolectric.buildActivity(SetFriendRemarkActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_set_remark_name)).setText("班主任");
		screen.findViewById(R.id.tv_set_friend_save).performClick();

		// The new name is handed back to the caller in the result intent, as nickname.
		assertEquals("班主任", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
		// A second login of the same user reads its roster from the server, so the check shows
		// that the name was saved there and not only on the screen.
		XMPPConnection again = ChatServer.other("20230001");
		try {
			// The roster may fill in after login, so the entry and its name are polled.
			waitUntil(() -> again.getRoster().getEntry(ChatServer.jid("T1001")) != null
					&& "班主任".equals(again.getRoster().getEntry(ChatServer.jid("T1001")).getName()));
		} finally {
			// Closed even when the wait fails, so this login does not outlive the test.
			again.disconnect();
		}
	}

	@Test
	public void foundUserGetsTheFriendRequestWithItsNote() throws Exception {
		// Started before the search so that no presence the app sends is missed; every presence is
		// kept and the loop below filters them.
		PacketCollector presences = teacher.createPacketCollector(new PacketTypeFilter(Presence.class));
		SearchFriendListActivity search = Robolectric.buildActivity(SearchFriendListActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search_friend_text)).setText("老师");
		search.findViewById(R.id.tv_search_friend_search).performClick();

		ListView results = search.findViewById(R.id.lv_search_friend_list);
		// Results come from the school server's findFriendsByUser reply, which is expected to hold
		// one user for this key.
		waitUntil(() -> results.getAdapter().getCount() == 1);
		assertEquals("老师", server.last("findFriendsByUser").get("searchkey"));
		View row = results.getAdapter().getView(0, null, results);
		// The row's add button must start the add-friend screen with the found user's jid as the
		// user extra.
		row.findViewById(R.id.tv_request_add).performClick();
		Intent addFriend = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatServer.jid("T1001"), addFriend.getStringExtra("user"));

		// The add-friend screen is built from the very intent that the search screen started.
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, addFriend).setup().get();
		((EditText) add.findViewById(R.id.et_friend_request_content)).setText("我是张三");
		add.findViewById(R.id.iv_friend_request_send).performClick();

		Presence request = null;
		// Polls in 500 ms steps for up to 5000 ms and skips presences other than a subscribe, such
		// as the app user coming online.
		for (long end = System.currentTimeMillis() + 5000; request == null && System.currentTimeMillis() < end; ) {
			Presence next = (Presence) presences.nextResult(500);
			if (next != null && next.getType() == Presence.Type.subscribe) {
				request = next;
			}
		}
		assertNotNull(request);
		// The request carries a FriendExtenstion holding the typed note and the sender's stored
		// name.
		DefaultPacketExtension note = (DefaultPacketExtension) request.getExtension(FriendExtenstion.elementName,
				FriendExtenstion.namespace);
		assertEquals("我是张三", note.getValue("msg"));
		assertEquals("张三", note.getValue("fromName"));
	}
}

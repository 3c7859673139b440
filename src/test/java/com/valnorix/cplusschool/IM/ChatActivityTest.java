package com.valnorix.cplusschool.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.BaseApplication;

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

/** Job 4: one-to-one chat, against the running XMPP server. */
public class ChatActivityTest extends AppTestBase {
	private XMPPConnection teacher;

	@Before
	public void logIn() throws Exception {
		ChatServer.ensureRunning();
		ChatServer.freshAccount("20230001");
		ChatServer.freshAccount("T1001");
		ChatServer.appLogin("20230001", "张三");
		teacher = ChatServer.other("T1001");
	}

	@After
	public void logOut() {
		teacher.disconnect();
		XmppManager.getInstance().disconnect();
	}

	@Test
	public void sentTextReachesTheFriendAndStaysInTheChat() throws Exception {
		PacketCollector inbox = teacher.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Intent intent = new Intent(BaseApplication.getInstance(), ChatActivity.class)
				.putExtra("jid", ChatServer.jid("T1001")).putExtra("userName", "李老师");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		((EditText) chat.findViewById(R.id.input_sms)).setText("老师好[p/f01]");
		chat.findViewById(R.id.send_sms).performClick();

		Message received = (Message) inbox.nextResult(5000);
		assertNotNull(received);
		assertEquals("老师好[p/f01]", received.getBody());
		DefaultPacketExtension sender = (DefaultPacketExtension) received.getExtension(TextExtenstion.elementName,
				TextExtenstion.namespace);
		assertEquals("张三", sender.getValue("fromName"));
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat_list)).getAdapter().getCount());
		waitUntil(() -> "李老师".equals(((android.widget.TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString()));
	}
}

package com.valnorix.cplusschool.IM.util;

import android.content.Context;

import com.valnorix.cplusschool.IM.beans.FriendRooms;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.common.AppConfig;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.List;

/** Sends chat messages and joins group chats on the chat server. */
public class MessageSender {
	private MessageSender() {
	}

	/** Sends a one-to-one message; false when offline or when sending fails. */
	public static boolean sendMessage(XMPPConnection connection, Message message, String to) {
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}
		try {
			connection.getChatManager().createChat(to, null).sendMessage(message);
			return true;
		} catch (Exception e) {
			LogUtils.log("MessageSender", "send failed: " + e);
			return false;
		}
	}

	/** The group chats hosted on the server's conference service. */
	public static List<FriendRooms> getFriendRooms(XMPPConnection connection) throws XMPPException {
		List<FriendRooms> rooms = new ArrayList<FriendRooms>();
		for (HostedRoom room : MultiUserChat.getHostedRooms(connection, "conference." + AppConfig.xmppDomain)) {
			rooms.add(new FriendRooms(room.getJid(), room.getName()));
		}
		return rooms;
	}

	/** Joins the room under the nick (without history); null when that fails. */
	public static MultiUserChat joinMultiUserChat(Context context, String nick, String password, String room,
			XMPPConnection connection) {
		if (connection == null || !connection.isAuthenticated()) {
			return null;
		}
		try {
			MultiUserChat chat = new MultiUserChat(connection, room);
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxStanzas(0);
			chat.join(nick, password, history, 10000);
			return chat;
		} catch (XMPPException e) {
			LogUtils.log("MessageSender", "join " + room + " failed: " + e);
			return null;
		}
	}

	/** The member who sent a group message: the nick after "/" ("room@conf/37_1001" gives "37_1001"). */
	public static String parseSender(String from) {
		return StringUtils.parseResource(from);
	}
}

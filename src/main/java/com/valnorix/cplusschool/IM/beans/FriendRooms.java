package com.valnorix.cplusschool.IM.beans;

/** A group chat room hosted on the chat server: its JID and its name. */
public class FriendRooms {
	private final String jid;
	private final String name;

	public FriendRooms(String jid, String name) {
		this.jid = jid;
		this.name = name;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}
}

package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/** A friend request's note and the asker's name, carried on the subscribe presence. Read back by the receiver as a DefaultPacketExtension. */
public class FriendExtenstion extends DefaultPacketExtension {
	public static final String elementName = "friendRequest";
	public static final String namespace = "urn:cplusschool:im";

	public FriendExtenstion() {
		super(elementName, namespace);
	}

	public void setMsgText(String text) {
		setValue("msg", text == null ? "" : text);
	}

	public void setFromNameText(String text) {
		setValue("fromName", text == null ? "" : text);
	}
}

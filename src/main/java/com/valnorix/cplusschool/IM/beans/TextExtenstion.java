package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/** The sender's name, carried on a text message. Read back by the receiver as a DefaultPacketExtension. */
public class TextExtenstion extends DefaultPacketExtension {
	public static final String elementName = "chatText";
	public static final String namespace = "urn:cplusschool:im";

	public TextExtenstion() {
		super(elementName, namespace);
	}

	public void setFromNameText(String text) {
		setValue("fromName", text == null ? "" : text);
	}
}

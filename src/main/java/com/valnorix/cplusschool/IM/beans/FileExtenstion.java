package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/** An image sent in chat: its address on the file server, its file name and the sender's name. Read back by the receiver as a DefaultPacketExtension. */
public class FileExtenstion extends DefaultPacketExtension {
	public static final String elementName = "chatImage";
	public static final String namespace = "urn:cplusschool:im";

	public FileExtenstion() {
		super(elementName, namespace);
	}

	public void setUrlText(String text) {
		setValue("image", text == null ? "" : text);
	}

	public void setNameText(String text) {
		setValue("name", text == null ? "" : text);
	}

	public void setFromNameText(String text) {
		setValue("fromName", text == null ? "" : text);
	}
}

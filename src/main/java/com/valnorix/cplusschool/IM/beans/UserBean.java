package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;

/** A member of a group chat, as the app server lists them. */
public class UserBean implements Serializable {
	private String JID;

	public String getJID() {
		return JID;
	}

	public void setJID(String JID) {
		this.JID = JID;
	}
}

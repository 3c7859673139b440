package com.valnorix.cplusschool.IM.xmpp;

import android.app.Service;

/** Holds the running chat service while it is logged in, for the screens that ask. */
public class ImServiceHelper {
	private static final ImServiceHelper instance = new ImServiceHelper();
	private Service service;

	public static ImServiceHelper getInstance() {
		return instance;
	}

	public void init(Service service) {
		this.service = service;
	}

	public void release() {
		service = null;
	}
}

package com.valnorix.cplusschool.IM.util;

import android.content.Context;

import com.valnorix.cplusschool.Utils.LogUtils;

/** Notes each message sent (kind 1 one-to-one, 2 group; type 1 text, 2 image) in the log. */
public class ChatSender {
	private static final ChatSender instance = new ChatSender();

	public static ChatSender getInstance() {
		return instance;
	}

	public void recordMessage(Context context, int kind, String from, String to, String content, int type) {
		LogUtils.log("ChatSender", kind + " " + from + " -> " + to + " (" + type + "): " + content);
	}
}

package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;

import com.valnorix.cplusschool.IM.beans.Msg;

import java.util.List;

/** The messages of a group chat: as the one-to-one chat's, each with its sender's name. */
public class MultiChatListViewAdapter extends ChatListViewAdapter {
	private int itemCount;

	public MultiChatListViewAdapter(Context context) {
		super(context);
	}

	public void setMsgList(List<Msg> msgList) {
		setMessages(msgList);
		itemCount = msgList.size();
	}

	/** How many of the messages are shown (the screen raises it as it adds messages). */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setLoadEnabled(boolean loadEnabled) {
		setAnimationEnabled(loadEnabled);
	}

	public void setHandlerRunning(boolean running) {
		setScrolling(!running);
	}

	@Override
	public int getCount() {
		return Math.min(itemCount, super.getCount());
	}
}

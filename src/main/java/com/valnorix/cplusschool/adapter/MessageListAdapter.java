/*
 * Each row is a bare TextView built in code and reused when the list hands one back. The messages
 * list can be swapped, and a null list shows no rows.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.MessageBean;

import java.util.List;

/**
 * The home screen's reminders: function name, reminder and time per row.
 */
public class MessageListAdapter extends BaseAdapter {
	private final Context context;
	private List<MessageBean> messages;

	public MessageListAdapter(Context context, List<MessageBean> messages) {
		this.context = context;
		this.messages = messages;
	}

	/**
	 * This only swaps the reference, so notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setMessages(List<MessageBean> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a TextView is dropped, and a new one is made.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		MessageBean message = messages.get(position);
		// The padding is in raw pixels, not dp.
		row.setPadding(24, 16, 24, 16);
		// The text has two lines: a name "Library" and a reminder "Return book" give "Library
		// Return book", with the creation time below.
		row.setText(message.getOUT_AINAME() + "  " + message.getOUT_REMIND() + "\n" + message.getOUT_PWBCREATETIME());
		return row;
	}
}

/*
 * Shows group chat rooms as a plain list whose rows hold only each GroupBean's room name.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.bean.GroupBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MultiChatRoomAdapter extends BaseAdapter {
	/**
	 * getCount calls size() on this list, so the constructor and setGroups must be given a
	 * non-null list.
	 */
	private List<GroupBean> groups;
	private Context context;
	
	/**
	 * Swaps the list reference and tells the list view, which then lays out the new rows.
	 */
	public void setGroups(List<GroupBean> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}
	
	public MultiChatRoomAdapter(Context context, List<GroupBean> groups) {
		this.groups = groups;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a row only when no recycled view is passed and keeps the name TextView in a tag
	 * holder; recycled rows only get their text reset.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			MultiChatRoomViewHolder viewHolder = new MultiChatRoomViewHolder();
			view = View.inflate(context, R.layout.im_multichatroom_list_item, null);
			viewHolder.nameText = (TextView) view.findViewById(R.id.tv_multichat_room_name);
			view.setTag(viewHolder);
		}
		MultiChatRoomViewHolder viewHolder = (MultiChatRoomViewHolder) view.getTag();
		viewHolder.nameText.setText(groups.get(position).getGROUPNAME());
		return view;
	}
	
	class MultiChatRoomViewHolder {
		private TextView nameText;
	}

}

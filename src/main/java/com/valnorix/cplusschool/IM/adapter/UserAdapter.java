/*
 * Binds group members into grid cells, each showing the id part of the member's JID ("37_1001@d"
 * shows "1001"). When showAll is false the count is capped, so 40 members show 25 cells.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.UserBean;
import com.valnorix.cplusschool.IM.util.JidUtils;

import java.util.List;

import edu.cn.sdutcmCSchool.R;

/** A group's members in a grid: all of them, or the first 25 (the rest are behind "all"). */
public class UserAdapter extends BaseAdapter {
	private static final int FIRST = 25;
	private final Context context;
	private final List<UserBean> users;
	private final boolean showAll;

	public UserAdapter(Context context, List<UserBean> users, boolean showAll) {
		this.context = context;
		this.users = users;
		this.showAll = showAll;
	}

	@Override
	public int getCount() {
		// With fewer than 25 members both modes show all of them, e.g. 12 members give 12 cells.
		return showAll ? users.size() : Math.min(FIRST, users.size());
	}

	@Override
	public UserBean getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_user_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_user_item_name)).setText(JidUtils.getUserId(getItem(position).getJID()));
		return convertView;
	}
}

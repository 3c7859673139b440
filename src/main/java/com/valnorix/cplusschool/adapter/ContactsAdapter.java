/*
 * Each ContactsBean is one group row showing its XM. Its child rows are built on demand by
 * details() from four optional fields, so a group has zero to four children. Group and child rows
 * are plain TextViews made in code, told apart by their padding.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The class address book: a classmate per group, the phone numbers and home address as its rows.
 */
public class ContactsAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final int type;
	private List<ContactsBean> list = new ArrayList<>();

	public ContactsAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Replaces the list without notifying, so the caller must refresh the view itself; updateList
	 * does both.
	 */
	public void setList(List<ContactsBean> list) {
		this.list = list;
	}

	public void updateList(List<ContactsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The row order is fixed: mobile, phone, home phone, address, and empty or null fields are
	 * skipped. A bean with only SJH and JTDZ gives two rows, "手机 …" and then "家庭住址 …", so child 1
	 * is the address.
	 */
	private List<String> details(ContactsBean bean) {
		List<String> rows = new ArrayList<>();
		if (!TextUtils.isEmpty(bean.getSJH())) rows.add("手机 " + bean.getSJH());
		if (!TextUtils.isEmpty(bean.getLXDH())) rows.add("电话 " + bean.getLXDH());
		if (!TextUtils.isEmpty(bean.getJTDH())) rows.add("家庭电话 " + bean.getJTDH());
		if (!TextUtils.isEmpty(bean.getJTDZ())) rows.add("家庭住址 " + bean.getJTDZ());
		return rows;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// details() is rebuilt on every call, so the count always matches the bean's current
		// fields.
		return details(list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return details(list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is made.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding is in pixels. Child rows start at 96 against a group's 64, which indents them
		// under their group.
		row.setPadding(64, 24, 24, 24);
		row.setText(list.get(groupPosition).getXM());
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(96, 12, 24, 12);
		row.setText((String) getChild(groupPosition, childPosition));
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

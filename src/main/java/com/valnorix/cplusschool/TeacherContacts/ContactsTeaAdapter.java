/*
 * Adapter over a list of ContactsBean whose rows are plain TextViews built in code. Reused views
 * are kept when they are TextViews. updateData only swaps the list, so the caller has to call
 * notifyDataSetChanged, as the search screen does after each query. A null list counts as empty.
 */
package com.valnorix.cplusschool.TeacherContacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.ContactsBean;

import java.util.List;

/**
 * The teachers by name: name and phone per row, sorted by pinyin, with the side bar's letters.
 */
public class ContactsTeaAdapter extends BaseAdapter {
	private final Context context;
	private List<ContactsBean> list;

	public ContactsTeaAdapter(Context context, List<ContactsBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not notify. Without a following notifyDataSetChanged the ListView keeps drawing the old
	 * rows.
	 */
	public void updateData(List<ContactsBean> list) {
		this.list = list;
	}

	/** The first row whose pinyin starts with the letter, -1 if none. */
	public int getPositionForSection(int section) {
		// Bounded by getCount, which treats a null list as empty, so the loop simply finds
		// nothing.
		for (int i = 0; i < getCount(); i++) {
			String first = list.get(i).getFirstPinYin();
			// Entries with no pinyin are skipped. section is a character code, so 'B' (66) matches
			// a pinyin starting with "b" or "B".
			if (first != null && !first.isEmpty() && Character.toUpperCase(first.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any reused view that is not a TextView is ignored and a new TextView is made.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ContactsBean bean = list.get(position);
		row.setPadding(32, 24, 24, 24);
		// A missing mobile number shows as nothing, leaving just the name and two spaces.
		row.setText(bean.getXM() + "  " + (bean.getSJH() == null ? "" : bean.getSJH()));
		return row;
	}
}

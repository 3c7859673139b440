/*
 * Backs a grid of Thirdtype entries, one typegirditem cell per entry showing the type name. A null
 * list counts as empty: getCount returns 0, so the grid asks for no cells. setItems can replace
 * the list, including with null. The next getCount call reflects the change.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.Thirdtype;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 三级栏目分类列表适配器
 */
public class ThirdTypeAdapter extends BaseAdapter {
	private Context context;
	private List<Thirdtype> items;

	public ThirdTypeAdapter(Context context, List<Thirdtype> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<Thirdtype> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Guarding null here keeps the grid empty instead of throwing when no list has been given.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns Integer 0 rather than a Thirdtype, so a caller that casts
		// the result must check the type first.
		return items == null ? Integer.valueOf(0) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdTypeHolder holder = null;
		if (convertView == null) {
			holder = new ThirdTypeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.typegirditem, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.gird_shopname);
			convertView.setTag(holder);
		} else {
			holder = (ThirdTypeHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so items is non-null here whenever
		// it is called.
		holder.name.setText(this.items.get(position).getTypename());
		return convertView;
	}

	class ThirdTypeHolder {
		TextView name;
	}
}

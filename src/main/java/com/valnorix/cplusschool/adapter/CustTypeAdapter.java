/*
 * Shows first-level CustType categories as type_list_item rows with each type's name. The row at
 * selectedPosition is colored teal (RGB 0,195,197) and every other row black. setSelectedPosition
 * only stores the index. The new colors appear only when getView runs again for the affected rows.
 */
package com.valnorix.cplusschool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CustType;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 自定义一级分类适配器
 */
@SuppressLint("ResourceAsColor")
public class CustTypeAdapter extends BaseAdapter {
	private Context context;
	private List<CustType> types = null;
	/**
	 * -1 matches no position, so every row is black until a selection is set.
	 */
	private int selectedPosition = -1;

	static final class CustTypeHolder {
		TextView name;
	}

	public CustTypeAdapter(Context context, List<CustType> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is a local, not a field, and comes from the row's tag for recycled views.
		CustTypeHolder holder = null;
		final CustType type = types.get(position);
		if (convertView == null) {
			holder = new CustTypeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.type_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(holder);
		} else {
			holder = (CustTypeHolder) convertView.getTag();
		}
		holder.name.setText(type.getTypename());

		// Both branches set a color, so a recycled row that was highlighted for an earlier
		// position does not stay teal.
		if (position == selectedPosition) {
			holder.name.setTextColor(Color.rgb(0, 195, 197));
		} else {
			holder.name.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}

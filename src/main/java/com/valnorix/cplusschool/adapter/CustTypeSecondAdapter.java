/*
 * Lists second-level CustTypeSecond categories. Each typesecond_list_item row shows the type name
 * above a MyGridView of third-level entries. For each row it binds, getView generates ten
 * Thirdtype entries from the row's name and gives them to a new ThirdTypeAdapter attached to that
 * row's grid. setTypes only swaps the backing list, and getCount and getView read it on their next
 * call.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CustTypeSecond;
import com.valnorix.cplusschool.bean.Thirdtype;
import com.valnorix.cplusschool.widget.MyGridView;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义二级栏目分类适配器
 */
public class CustTypeSecondAdapter extends BaseAdapter {
	private Context context;
	private List<CustTypeSecond> types = null;
	/**
	 * One list object is reused for every row: each getView call clears and refills it and hands
	 * it to that row's new ThirdTypeAdapter.
	 */
	private List<Thirdtype> thirdTypes = new ArrayList<Thirdtype>();// 三级栏目分类列表
	private int selectedPosition = -1;

	static final class CustTypeSecondHolder {
		TextView name;
		MyGridView gridView;
	}

	public CustTypeSecondAdapter(Context context, List<CustTypeSecond> types) {
		this.context = context;
		this.types = types;
	}

	public void setTypes(List<CustTypeSecond> types) {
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
		CustTypeSecondHolder holder = null;
		final CustTypeSecond type = types.get(position);
		// The name view and grid are looked up once per inflated row and then taken from the tag
		// when the row is recycled.
		if (convertView == null) {
			holder = new CustTypeSecondHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.typesecond_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.type_name);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.mGridView);
			convertView.setTag(holder);
		} else {
			holder = (CustTypeSecondHolder) convertView.getTag();
		}
		holder.name.setText(type.getTypename());

		thirdTypes.clear();
        // The ids run from "0" to "9", and each name is the row's name plus the index. For a row
        // named "Math", the entries run "Math0" to "Math9".
        for (int i = 0; i < 10; i++) {
			Thirdtype thirdtype = new Thirdtype();
			thirdtype.setTypeid(i + "");
			thirdtype.setTypename(type.getTypename() + i);
			thirdTypes.add(thirdtype);

		}

		// A new adapter is created on every bind, so a recycled row's grid always shows the
		// entries just built for the current position.
		ThirdTypeAdapter thirdTypeAdapter = new ThirdTypeAdapter(context,
				thirdTypes);
		thirdTypeAdapter.setItems(thirdTypes);
		holder.gridView.setAdapter(thirdTypeAdapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		return convertView;
	}
}

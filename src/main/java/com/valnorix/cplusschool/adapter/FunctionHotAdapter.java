/*
 * Builds each grid cell in code rather than from a layout: a vertical, centred LinearLayout with a
 * square icon above a centred name. onBindViewHolder fills a reused Holder from the FunctionBean
 * at its position and loads the icon chosen by the bean's id. A click goes to whichever listener
 * is set at the moment of the tap, and the list can be swapped without making a new adapter.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.FunctionIconMapper;

import java.util.List;

/**
 * The home screen's hot functions: icon and name per cell; a tap reports the cell's view.
 */
public class FunctionHotAdapter extends RecyclerView.Adapter<FunctionHotAdapter.Holder> {
	private final Context context;
	/**
	 * May be null; getItemCount then reports 0, so nothing is bound.
	 */
	private List<FunctionBean> functions;
	private FunctionHotItemClickListener listener;

	public interface FunctionHotItemClickListener {
		void onItemClick(View itemView);
	}

	public FunctionHotAdapter(Context context, List<FunctionBean> functions) {
		this.context = context;
		this.functions = functions;
	}

	/**
	 * This only replaces the reference, so the caller must call notifyDataSetChanged for the grid
	 * to show the new list.
	 */
	public void setFunctions(List<FunctionBean> functions) {
		this.functions = functions;
	}

	public void setOnItemClickListener(FunctionHotItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		// The icon's side is the pixel value DensityUtils.dip2px returns for 40.
		int size = DensityUtils.dip2px(context, 40);
		ImageView icon = new ImageView(context);
		cell.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);
		// The cell fills its column's width, and its height follows the icon plus the text.
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new Holder(cell, icon, name);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		FunctionBean bean = functions.get(position);
		holder.name.setText(bean.getAi_name());
		// The id is made a string with "" + before the lookup, so an ai_id of 12 looks up "12".
		GlideImageLoader.getInstance().displayImageDefault(context, FunctionIconMapper.getIconRes("" + bean.getAi_id()), holder.icon);
		// This is set again on every bind because holders are reused for other positions, and the
		// listener field is only read when the tap happens.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return functions == null ? 0 : functions.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView name;

		Holder(View itemView, ImageView icon, TextView name) {
			super(itemView);
			this.icon = icon;
			this.name = name;
		}
	}
}

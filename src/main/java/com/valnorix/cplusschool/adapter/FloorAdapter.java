/*
 * Binds FloorBean entries to floor_list_item rows. Each row shows the value of getJXLM() as the
 * name and getKJSSL() in parentheses as a count. Rows reuse a FloorHolder stored as the view's
 * tag. setFloors replaces the list that getCount, getItem and getView read on their next calls.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.FloorBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class FloorAdapter extends BaseAdapter {
    private List<FloorBean> floors;

    /**
     * A null list passed here makes the next getCount call throw.
     */
    public void setFloors(List<FloorBean> floors) {
        this.floors = floors;
    }

    private Context context;
    /**
     * Overwritten on every getView call; it only links the row being bound to its child views.
     */
    private FloorHolder holder;

    public FloorAdapter(Context context, List<FloorBean> floors) {
        this.context = context;
        this.floors = floors;
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FloorHolder();
            convertView = View.inflate(context, R.layout.floor_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fname);
            holder.floorCount = (TextView) convertView
                    .findViewById(R.id.tv_floor_num);
            convertView.setTag(holder);
        } else {
            holder = (FloorHolder) convertView.getTag();
        }
        // Concatenating with "" turns any value into text, so a null field shows as "null" rather
        // than throwing.
        holder.name.setText(""+floors.get(position).getJXLM());
        // For example, a getKJSSL() value of 12 appears as "(12)".
        holder.floorCount.setText("("+floors.get(position).getKJSSL()+")");
        return convertView;
    }

    class FloorHolder {
        private TextView name;
        private TextView floorCount;
    }
}

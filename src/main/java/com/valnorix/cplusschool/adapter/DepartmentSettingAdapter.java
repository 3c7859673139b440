/*
 * Binds DepartmentBean records to list_setting rows, each showing the record's DD_NAME beside the
 * same function_set icon. Like the department list adapter, it recycles rows through a holder
 * stored in the row's tag. setDepartments swaps the backing list, and getCount and getView read
 * whichever list is current.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.DepartmentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class DepartmentSettingAdapter extends BaseAdapter {

    private Context context;
    private List<DepartmentBean> departments;
    /**
     * Swapping the list does not redraw anything; notifyDataSetChanged must follow.
     */
    public void setDepartments(List<DepartmentBean> departments) {
        this.departments = departments;
    }

    public DepartmentSettingAdapter(Context context, List<DepartmentBean> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder = null;
        // Only a new row is inflated and searched; recycled rows return their cached holder from
        // the tag.
        if (convertView == null) {
            holder = new SettingViewHolder();
            convertView = View.inflate(context, R.layout.list_setting, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.list_set_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.list_set_btn);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        holder.nameView.setText("" + departments.get(position).getDD_NAME());
        // The icon is set on each bind, the same resource for every row.
        holder.iconView.setImageResource(R.mipmap.function_set);
        return convertView;
    }

    class SettingViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}

/*
 * Binds a list of DepartmentBean records to rows of phone_detail_list_item, showing each record's
 * DD_NAME, FATHER_NAME and DP_PHONE. A call icon on each row passes that row's phone to
 * PhoneUtils.callPhone. Rows are recycled through a view holder kept in each row's tag, and
 * setDepartments swaps the backing list.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.bean.DepartmentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Description: 单位列表
 */
public class DepartmentListAdapter extends BaseAdapter {
    private Context context;
    private List<DepartmentBean> departments;

    /**
     * Only replaces the reference, so the caller must call notifyDataSetChanged for the ListView
     * to show the new rows.
     */
    public void setDepartments(List<DepartmentBean> departments) {
        this.departments = departments;
    }
    public DepartmentListAdapter(Context context, List<DepartmentBean> departments) {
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
        // The position itself serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder holder = null;
        if (convertView == null) {
            holder = new DepartmentViewHolder();
            // Inflation and the four lookups happen only for a new row; a recycled row reuses the
            // holder stored in its tag.
            convertView = View.inflate(context, R.layout.phone_detail_list_item, null);
            holder.departmentNameView = (TextView) convertView.findViewById(R.id.tv_departments_name);
            holder.abbreviationView = (TextView) convertView.findViewById(R.id.tv_departments_jiancheng);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_departments_phone);
            holder.callView = (ImageView) convertView.findViewById(R.id.iv_call_phone);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) convertView.getTag();
        }
        // Prefixing "" turns a null field into the text "null" rather than passing null to
        // setText.
        holder.departmentNameView.setText(""+departments.get(position).getDD_NAME());
        holder.abbreviationView.setText(""+departments.get(position).getFATHER_NAME());
        holder.phoneView.setText(""+departments.get(position).getDP_PHONE());
        final String phone=departments.get(position).getDP_PHONE();
        // The listener is set again on every bind, so a recycled row dials the number of its
        // current position, captured in the final phone.
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(context,phone);
            }
        });
        return convertView;
    }

    class DepartmentViewHolder{
        private TextView departmentNameView;
        private TextView abbreviationView;
        private TextView phoneView;
        private ImageView  callView;
    }
}

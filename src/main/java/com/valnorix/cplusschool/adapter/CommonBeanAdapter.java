/*
 * Feeds a list of CommonBean items into an AdapterView, one popupwindow_item row per item, showing
 * the text from each bean's getDes(). Rows are recycled with the holder pattern. A freshly
 * inflated row gets a new CommonBeanHolder stored as its tag, and a recycled row returns that
 * holder. As a result, findViewById runs only once per inflated row, not once per bind.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class CommonBeanAdapter extends BaseAdapter {
    private List<CommonBean> beans;
    private Context context;
    /**
     * Holds only the holder of the row bound most recently; every getView call overwrites it, so
     * it carries nothing from one row to the next.
     */
    private CommonBeanHolder holder;
    public CommonBeanAdapter(Context context, List<CommonBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommonBeanHolder();
            convertView = View.inflate(context, R.layout.popupwindow_item,
                    null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CommonBeanHolder) convertView.getTag();
        }
        // toString() is called on the description, so a null description throws a
        // NullPointerException here.
        holder.text.setText((beans.get(position)).getDes().toString());
        return convertView;
    }

    class CommonBeanHolder {
        private TextView text;
    }
}

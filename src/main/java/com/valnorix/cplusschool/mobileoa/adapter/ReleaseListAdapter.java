/*
 * Binds a list of ReleaseBean rows to a ListView, one detail-item layout per row with the name on
 * the left and the value on the right. Row views are reused through convertView, so each call must
 * set both texts or a reused row would keep the previous row's text.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * The fields of an application form in a ListView: each row its name and current value; section
 * title rows (isTitle) show the name only.
 */
public class ReleaseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReleaseBean> items;

    public ReleaseListAdapter(Context context, List<ReleaseBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout's root params are not taken from the
            // ListView; the view is then reused on later calls for other positions.
            convertView = View.inflate(context, R.layout.mobile_office_fragment_detail_item, null);
        }
        ReleaseBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_key)).setText(bean.getIndexName());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(bean.isTitle() ? "" : bean.getDefaultValue());
        return convertView;
    }
}

/*
 * Lists FujianBean attachments as fujian_item rows showing each name, optionally followed by a
 * download count chosen by mode. Mode 1 always appends getDownCount(). Mode 2 appends it when it
 * is 0 or more, and otherwise appends defaultCount. Any other mode, including the 0 left by the
 * two-argument constructor, shows the name alone. The setters only change fields that getView
 * reads on its next call.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.FujianBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class FujianAdapter extends BaseAdapter {
    private List<FujianBean> fujians;
    /**
     * 1 or 2 adds a download count to the title; any other value shows the name only.
     */
    private int mode;
    private Context context;
    private FujianHolder holder;
    /**
     * Stays 0 until setDefaultCount is called; only mode 2 reads it.
     */
    private int defaultCount;

    public void setFujians(List<FujianBean> fujians) {
        this.fujians = fujians;
    }

    public void setDefaultCount(int defaultCount) {
        this.defaultCount = defaultCount;
    }

    public FujianAdapter(Context context, List<FujianBean> fujians) {
        this.context = context;
        this.fujians = fujians;
    }

    public FujianAdapter(Context context, List<FujianBean> fujians, int mode) {
        this.context = context;
        this.fujians = fujians;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return fujians.size();
    }

    @Override
    public Object getItem(int position) {
        return fujians.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FujianHolder();
            convertView = View.inflate(context, R.layout.fujian_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.newtitle);
            holder.icon = (ImageView) convertView.findViewById(R.id.topimg);
            convertView.setTag(holder);
        } else {
            holder = (FujianHolder) convertView.getTag();
        }

        // setText resets the title first, so text appended while an earlier item used this
        // recycled row does not build up.
        holder.title.setText(fujians.get(position).getFujianname());
        if (mode == 1) {
            holder.title.append("(下载量:"
                    + fujians.get(position).getDownCount()+")");
        } else if (mode == 2) {
            // a negative count falls back to the default count
            if (fujians.get(position).getDownCount() > -1) {
                holder.title.append("(下载量:"
                        + fujians.get(position).getDownCount() + ")");
            } else {
                // For example, a download count of -1 with defaultCount 5 produces the name
                // followed by "(下载量:5)".
                holder.title.append("(下载量:" + defaultCount + ")");
            }

        }

        return convertView;
    }

    class FujianHolder {
        private TextView title;
        private ImageView icon;
    }
}

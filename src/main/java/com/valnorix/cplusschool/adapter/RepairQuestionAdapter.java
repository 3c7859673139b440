/*
 * Binds RepairQuestionBean entries to repair_list_item rows, one TextView per row showing
 * getCF_TITLE(). Each new row stores a RepairQuestionHolder as its tag so recycled rows skip
 * findViewById. setBeans replaces the backing list. The list view only shows the change after
 * notifyDataSetChanged.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.RepairQuestionBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairQuestionAdapter extends BaseAdapter {
    private List<RepairQuestionBean> beans;
    private Context context;
    /**
     * Reassigned on every getView call; it only refers to the holder of the row being bound.
     */
    private RepairQuestionHolder holder;

    public void setBeans(List<RepairQuestionBean> beans) {
        this.beans = beans;
    }

    public RepairQuestionAdapter(Context context, List<RepairQuestionBean> beans) {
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
            holder = new RepairQuestionHolder();
            convertView = View.inflate(context, R.layout.repair_list_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.list_repair_tv_content);
            convertView.setTag(holder);
        }else {
            holder = (RepairQuestionHolder)convertView.getTag();
        }
        // The title goes to setText as returned, so the view shows exactly the bean's value.
        holder.text.setText(beans.get(position).getCF_TITLE());
        return convertView;
    }

    class RepairQuestionHolder{
        private TextView text;
    }
}

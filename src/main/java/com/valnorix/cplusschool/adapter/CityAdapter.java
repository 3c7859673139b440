/*
 * Lists city names, one city_list_item row per CityBean, reusing each row's text view through a
 * CityViewHolder stored as the view tag. getItem returns the bean itself, so a click handler can
 * read the chosen city back from the adapter.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CityBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> cityList;

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    public CityAdapter(Context context, List<CityBean> cityList) {
        this.cityList = cityList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int i) {
        return cityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CityViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CityViewHolder();
            convertView = View.inflate(context, R.layout.city_list_item, null);
            viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        // Appending "" makes the argument a String whatever getName returns, so a null name shows
        // as the text "null".
        viewHolder.cityNameView.setText(cityList.get(i).getName() + "");
        return convertView;
    }

    class CityViewHolder {
        private TextView cityNameView;
    }
}

/*
 * Lists bandwidth options, one pay_meal_item row per BanWidthBean, showing the bandwidth text and
 * a discount badge. Row views are reused through a BanWidthViewHolder kept in the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.BanWidthBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class BanWidthAdapter extends BaseAdapter {
    private List<BanWidthBean> banWidthList;
    private Context context;

    public BanWidthAdapter(Context context, List<BanWidthBean> banWidthList) {
        this.banWidthList = banWidthList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banWidthList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BanWidthViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BanWidthViewHolder();
            convertView = View.inflate(context, R.layout.pay_meal_item, null);
            viewHolder.banWidthView = (TextView) convertView.findViewById(R.id.tv_meal_item_banwidth);
            viewHolder.discountIcon = (ImageView) convertView.findViewById(R.id.iv_meal_item_yh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BanWidthViewHolder) convertView.getTag();
        }
        viewHolder.banWidthView.setText(banWidthList.get(i).getBanWidth());
        // The flag is compared against the string "1", which is null-safe, and any other value,
        // including null, hides the badge. GONE rather than INVISIBLE frees the badge's space. The
        // else branch matters because a recycled row may still show the badge from an earlier
        // item.
        if ("1".equals(banWidthList.get(i).getIsDiscount())) {
            viewHolder.discountIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.discountIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class BanWidthViewHolder {
        private TextView banWidthView;
        private ImageView discountIcon;
    }
}

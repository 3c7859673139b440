/*
 * Renders each PayBean in the list it was given as a row showing title, payment period, amount and
 * a pay button. It reads that list directly, so rows follow whatever the owning screen adds or
 * clears once notifyDataSetChanged is called. getView reuses recycled row views through a
 * ViewHolder stored in the view's tag, and the button's text and enabled state follow poi_state.
 */
package com.valnorix.cplusschool.smallPay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.smallPay.bean.PayBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PayListAdapter extends BaseAdapter {

    private Context context;
    private List<PayBean> payList;

    public PayListAdapter(Context mContext, List<PayBean> mList) {
        context = mContext;
        // Keeps the caller's list reference, which is what lets the owner's changes appear after a
        // notify.
        payList = mList;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for new row views; a recycled view
        // supplies its cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.small_pay_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_small_pay_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_small_pay_time);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_small_pay_money);
            holder.payButton = (TextView) convertView.findViewById(R.id.tv_small_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(payList.get(position).getPi_name());
        String startTime = DateUtils.formatTimestamp(payList.get(position).getPi_starttime(), "yyyy-MM-dd HH:mm");
        String endTime = DateUtils.formatTimestamp(payList.get(position).getPi_endtime(), "yyyy-MM-dd HH:mm");
        holder.timeText.setText("缴费时间:" + startTime + "~" + endTime);
        // The float is concatenated directly, so 12.5 shows as ￥12.5 and 30 shows as ￥30.0.
        holder.moneyText.setText("￥" + payList.get(position).getPi_totaltoll());
        // Only state 0 leaves the button enabled. A value outside 0, 2, 4 and 5 matches no case
        // and keeps whatever text and enabled state the reused view already had.
        switch (payList.get(position).getPoi_state()) {
            case 0:
                holder.payButton.setText("缴费");
                holder.payButton.setEnabled(true);
                break;
            case 2:
                holder.payButton.setText("已缴费");
                holder.payButton.setEnabled(false);
                break;
            case 4:
                holder.payButton.setText("已过期");
                holder.payButton.setEnabled(false);
                break;
            case 5:
                holder.payButton.setText("暂停缴费");
                holder.payButton.setEnabled(false);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView moneyText;
        private TextView payButton;

    }
}

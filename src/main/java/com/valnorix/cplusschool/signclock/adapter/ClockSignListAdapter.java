/*
 * Binds clock-in records to list rows, showing each record's state text, its time formatted with
 * the pattern "HH:mm" after a label, and its address. Only the first row hides the divider line
 * above it. Taps on the change view are reported through the adapter's child-click listener.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.signclock.bean.ClockSignBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClockSignListAdapter extends BaseQuickAdapter<ClockSignBean,BaseViewHolder> {

    public ClockSignListAdapter(@Nullable List<ClockSignBean> data) {
        super(R.layout.clock_sign_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockSignBean item) {

        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper,ClockSignBean item) {

        //第一行不显示顶部分隔线
        if (helper.getLayoutPosition() == 0){
            helper.setVisible(R.id.tvTopLine,false);
        }else {
            // The line is shown again explicitly, because a view holder first bound at position 0
            // can be reused for a later row and would otherwise keep the line hidden.
            helper.setVisible(R.id.tvTopLine,true);
        }
        helper.setText(R.id.tvClockSignStation, item.getQd_state_text());
        // The record's time goes to d.b together with the "HH:mm" pattern, and the result is
        // appended to the label text.
        helper.setText(R.id.tvClockSignTime, "打卡时间" + d.b(item.getTime(), "HH:mm"));
        helper.setText(R.id.tvClockSignAddress, item.getAddress());
        // Registering the child view sends its taps to the adapter's OnItemChildClickListener with
        // this row's position.
        helper.addOnClickListener(R.id.tvClockSignChange);
    }
}

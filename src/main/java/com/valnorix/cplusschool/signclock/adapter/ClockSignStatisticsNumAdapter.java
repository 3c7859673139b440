/*
 * Binds each state label to a row that pairs the label with a count. The count text is the fixed
 * string "100" for every row.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClockSignStatisticsNumAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ClockSignStatisticsNumAdapter(@Nullable List<String> data) {
        super(R.layout.clock_sign_statistics_num_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper,String item) {

        helper.setText(R.id.tv_sign_state, item);
        // Every row gets the same count text, whatever its label.
        helper.setText(R.id.tv_sign_num, "100");
    }
}

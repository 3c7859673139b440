/*
 * Lists digital student card fields as label and value rows in a fixed item layout. Each
 * DataBean's name goes into the label text and its value into the value text. No child views
 * register clicks.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DigitalCardBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MyDigitalCardListAdapter extends BaseQuickAdapter<DigitalCardBean.DataBean, BaseViewHolder> {
    public MyDigitalCardListAdapter(@Nullable List<DigitalCardBean.DataBean> data) {
        super(R.layout.wel_my_digital_student_card_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DigitalCardBean.DataBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, DigitalCardBean.DataBean bean) {
        holder.setText(R.id.tv_des, bean.getName());
        holder.setText(R.id.tv_value, bean.getValue());
    }


}

/*
 * Binds each answer option of one question into a row showing a label derived from its position,
 * the option text, and a filled or outlined marker depending on whether the option is selected.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOptionBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class OnLineTestDetailAdapter extends BaseQuickAdapter<TestOptionBean, BaseViewHolder> {
    public OnLineTestDetailAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.online_test_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOptionBean item) {
       bindOption(helper, item);
    }

    protected void bindOption(BaseViewHolder helper, TestOptionBean item) {
        // The label comes from the 1-based layout position, so the first row passes 1 to
        // StringHelper.toColumnLabel; labels follow list order, not oi_id.
        helper.setText(R.id.tv_options_select, StringHelper.toColumnLabel(helper.getLayoutPosition()+1));
        helper.setText(R.id.tv_options_des, item.getOi_content());
        // Both branches restyle the marker because a recycled row would otherwise keep the
        // previous option's look.
        if(item.isSelected()){
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.logo_color));
        }
    }

}

/*
 * Binds each answer-option row: a label from StringHelper.toColumnLabel for the row's one-based
 * position, the option text, and a filled or outlined circle depending on whether the option is
 * checked.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 考试题目答案选项适配器
 */
public class OnLineTestAnswerOptionsAdapter extends BaseQuickAdapter<TestOptionBean, BaseViewHolder> {

    public OnLineTestAnswerOptionsAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.online_test_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOptionBean item) {
        convertOption(helper, item);
    }

    /**
     * 绑定答案选项
     */
    protected void convertOption(BaseViewHolder helper, TestOptionBean item) {
        // Layout position plus one, so the first row passes 1. The layout position also counts any
        // header the adapter has.
        helper.setText(R.id.tv_options_select, StringHelper.toColumnLabel(helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_options_des, item.getOption());
        // The look comes only from item.isCheck(), so changing a selection needs the bean updated
        // and the row rebound.
        if(item.isCheck()) {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.logo_color));
        }
    }
}

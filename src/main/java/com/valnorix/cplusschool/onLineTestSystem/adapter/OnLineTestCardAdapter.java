/*
 * Binds one list that mixes numbered question cells with section-title rows, choosing each row's
 * layout from the bean's item type. The constructor registers one layout per type, the library
 * calls convert for each visible row, and convert hands off to bindCardItem, which fills the view
 * according to that type.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Binds the answer-card grid, where question cells and section-title rows share one list.
 */
public class OnLineTestCardAdapter extends BaseMultiItemQuickAdapter<TestCardBean, BaseViewHolder> {
    /**
     * Type 0 (TEXT1) maps to the question-cell layout and type 1 (TEXT2) to the title layout; no
     * other type has a layout registered here.
     */
    public OnLineTestCardAdapter(@Nullable List<TestCardBean> data) {
        super(data);
        addItemType(TestCardBean.TEXT1, R.layout.online_test_card_item);
        addItemType(TestCardBean.TEXT2, R.layout.online_test_card_title_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestCardBean item) {
        bindCardItem(helper, item);
    }

    /**
     * The sfzd test sets background and text color together in both branches, because recycled
     * views keep the style of the row they showed before; sfzd 1 gives the filled look with white
     * text, and any other value gives the outlined look.
     */
    protected void bindCardItem(BaseViewHolder helper, TestCardBean item) {
        switch (helper.getItemViewType()) {
            case TestCardBean.TEXT1:
                helper.setText(R.id.tv_question_count, "" + item.getAi_order());
                if (item.getSfzd() == 1) {
                    helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_logo_color);
                    helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_biankuang_logo_color);
                    helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.logo_color));
                }
                break;
            case TestCardBean.TEXT2:
                helper.setText(R.id.tv_question_title, item.getEqt_name());
                break;
        }
    }

}

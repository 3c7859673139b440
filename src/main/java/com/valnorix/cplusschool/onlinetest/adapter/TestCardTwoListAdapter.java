/*
 * Binds one numbered card in the answer-card grid. In result mode it is coloured by correctness,
 * otherwise by whether it has an answer.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 卡二列表适配器
 */
public class TestCardTwoListAdapter extends BaseQuickAdapter<TestQuestionDataBean, BaseViewHolder> {

    /**
     * Must be set before the adapter is attached; TestCardListAdapter sets it right after
     * construction.
     */
    private boolean showResult;

    public TestCardTwoListAdapter(@Nullable List<TestQuestionDataBean> data) {
        super(R.layout.online_test_card_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestQuestionDataBean item) {
        convertCard(helper, item);
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    /**
     * 绑定卡片数据
     */
    protected void convertCard(BaseViewHolder helper, TestQuestionDataBean item) {
        // cardID is written by TestCardListAdapter. Appending "" makes a String, since setText
        // with an int would be read as a resource id.
        helper.setText(R.id.tv_question_count, item.getCardID()+"");
        if(showResult) {
            // In result mode only getAnsRight() == 1 is green; any other value, unanswered
            // included, is red.
            if(item.getAnsRight() == 1) {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_green_color);
                helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_red_color);
                helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.white));
            }
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both draw the outlined, unanswered
            // card.
            if(!TextUtils.isEmpty(item.getQuestionAnswer())) {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_logo_color);
                helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_biankuang_logo_color);
                helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.logo_color));
            }
        }
    }
}

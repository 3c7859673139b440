/*
 * Binds TestOptionBean rows of an answer's option list. Each row gets a column label from its
 * position and the option text. A checked option gets a filled circle with a white label, and the
 * others get an outlined circle. When showAnswer is on, correct options get a green row background
 * and the rest a transparent one; otherwise every row uses list_item_back.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassTestAnswerOptionsAdapter extends BaseQuickAdapter<TestOptionBean, BaseViewHolder> {

    /**
     * Read only while binding, so a change appears on rows bound after it is set.
     */
    private boolean showAnswer;

    public ClassTestAnswerOptionsAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.class_test_detail_option_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOptionBean item) {
        convertOptionItem(helper, item);
    }

    /**
     * 加载答案选项item
     */
    protected void convertOptionItem(BaseViewHolder helper, TestOptionBean item) {
        // The label comes from the 1-based layout position passed to StringHelper.toColumnLabel,
        // so the first row gets the label for 1.
        helper.setText(R.id.tv_options_select, StringHelper.toColumnLabel(helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_options_des, item.getOption());
        if (item.isCheck()) {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.logo_color));
        }
        if (showAnswer) {
            if (item.isRightAnswer()) {
                helper.setBackgroundRes(R.id.rl_options_item, R.color.green_3);
            } else {
                helper.setBackgroundRes(R.id.rl_options_item, R.color.transparent);
            }
        } else {
            helper.setBackgroundRes(R.id.rl_options_item, R.drawable.list_item_back);
        }
    }

    /**
     * Only sets the flag. Rows already on screen keep their look until the adapter is refreshed.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}

/*
 * Binds CommonBean sub-points to the text rows of the list in TestSelectQuestionListActivity,
 * showing each item's des. convert forwards each row to convertTypeItem, which subclasses may
 * override.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassTestTypeListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * -1 means no row is selected. Any other value makes that row's text white and the other rows'
     * text blue.
     */
    private int selectedPosition = -1;

    public ClassTestTypeListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        convertTypeItem(helper, item);
    }

    /**
     * 加载题目类型item
     */
    protected void convertTypeItem(BaseViewHolder helper, CommonBean item) {
        helper.setText(android.support.v4.R.id.text, item.getDes());
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue));
            }
        }
    }
}

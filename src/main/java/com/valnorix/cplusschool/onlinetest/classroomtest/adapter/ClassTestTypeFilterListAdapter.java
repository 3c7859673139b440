/*
 * Binds CommonBean filter options as text rows. The selected row is colored blue and the others
 * dark gray.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassTestTypeFilterListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * -1 means nothing is selected, and the color branch is skipped until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;

    public ClassTestTypeFilterListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_type_filter_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        convertFilterItem(helper, item);
    }

    /**
     * 加载筛选条件item
     */
    protected void convertFilterItem(BaseViewHolder helper, CommonBean item) {
        helper.setText(android.support.v4.R.id.text, item.getDes());
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue));
            } else {
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // A full refresh, so the previously selected row loses its blue as well.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}

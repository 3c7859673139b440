/*
 * Binds CommonBean items to the button cells of the top-level point grid. The cell at
 * selectedPosition gets a logo-colored background with white text, and the other cells get a gray
 * background with dark gray text.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassTestCourseTypeListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first cell is highlighted as soon as data arrives. A value of -1 skips
     * all styling.
     */
    private int selectedPosition = 0;

    public ClassTestCourseTypeListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_course_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        convertCourseTypeItem(helper, item);
    }

    /**
     * 加载按钮item
     */
    protected void convertCourseTypeItem(BaseViewHolder helper, CommonBean item) {
        helper.setText(android.support.v4.R.id.text, item.getDes());
        // With -1, no background or text color is set on any cell.
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setBackgroundRes(android.support.v4.R.id.text, R.drawable.button_yuanjiao_logo_color);
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundRes(android.support.v4.R.id.text, R.drawable.button_yuanjiao_gray);
                helper.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // notifyDataSetChanged rebinds every cell, because both the old and the new highlighted
        // cell need restyling.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}

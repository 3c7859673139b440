/*
 * Binds ClassStudentBean rows of a student list: name, class name, student number and a status
 * text whose color depends on the status code.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassRoomTestStudentListAdapter extends BaseQuickAdapter<ClassStudentBean, BaseViewHolder> {

    public ClassRoomTestStudentListAdapter(@Nullable List<ClassStudentBean> data) {
        super(R.layout.classroom_test_student_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassStudentBean item) {
        convertStudentItem(helper, item);
    }


    /**
     * 加载班级学生item
     */
    protected void convertStudentItem(BaseViewHolder helper, ClassStudentBean item) {
        helper.setText(R.id.tv_stu_name, item.getXm());
        helper.setText(R.id.tv_class_name, item.getBjm());
        helper.setText(R.id.tv_student_num, item.getStdt_yhbh());
        helper.setText(R.id.tv_test_state, item.getStatusMsg());
        // Status 0 is yellow and status 1 is red. Every other value, negative ones included, falls
        // through to green. The color is set on every bind, so a recycled row never keeps the
        // previous student's color.
        if (item.getStatus() == 0) {
            helper.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.yellow_3));
        } else if (item.getStatus() == 1) {
            helper.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.red));
        } else {
            helper.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.green));
        }
    }
}

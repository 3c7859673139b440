/*
 * Binds each CourseBean to a row of the course picker and shows only its ci_name in
 * tv_course_name. convert forwards each row to convertCourseItem, which subclasses may override.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassRoomTestSelectCourseListAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {

    public ClassRoomTestSelectCourseListAdapter(@Nullable List<CourseBean> data) {
        super(R.layout.class_test_select_course_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseBean item) {
        convertCourseItem(helper, item);
    }


    /**
     * 加载课程列表item
     */
    protected void convertCourseItem(BaseViewHolder helper, CourseBean item) {
        helper.setText(R.id.tv_course_name, item.getCi_name());
    }
}

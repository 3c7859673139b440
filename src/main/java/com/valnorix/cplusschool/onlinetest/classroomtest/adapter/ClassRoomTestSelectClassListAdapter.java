/*
 * Binds ClassBean items to rows of the class picker. line1 fills the name and line2 the
 * description.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassRoomTestSelectClassListAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {

    public ClassRoomTestSelectClassListAdapter(@Nullable List<ClassBean> data) {
        super(R.layout.class_test_select_class_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassBean item) {
        convertClassItem(helper, item);
    }


    /**
     * 加载班级item
     */
    protected void convertClassItem(BaseViewHolder helper, ClassBean item) {
        // Only items whose type is exactly "class" show the plain name. Any other type, including
        // null, gets "(自定义)" appended.
        if ("class".equals(item.getType())) {
            helper.setText(R.id.tv_select_class_name, item.getLine1());
        } else {
            helper.setText(R.id.tv_select_class_name, item.getLine1() + "(自定义)");
        }
        helper.setText(R.id.tv_select_class_des, item.getLine2());
    }
}

/*
 * A BaseQuickAdapter that binds each student search result to the search_student_info_item layout.
 * It fills name, student number, class and college, each with a Chinese label in front, and
 * chooses a sex icon from the record's xbm code.
 */
package com.valnorix.cplusschool.searchStudentInfo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentInfoBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class SearchStudentInfoAdapter extends BaseQuickAdapter {
    /**
     * The data list must hold only StudentInfoBean.DataBean objects, because convert casts each
     * item to that type.
     */
    public SearchStudentInfoAdapter(@Nullable List data) {
        super(R.layout.search_student_info_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any other element type throws a ClassCastException here.
        fillItem(helper, (StudentInfoBean.DataBean) item);
    }

    protected void fillItem(BaseViewHolder helper, StudentInfoBean.DataBean bean) {
        // The bean's getters return "" for null fields, so a missing value shows only the label
        // and never the text "null".
        helper.setText(R.id.stu_name, "姓名：" + bean.getXm());
        helper.setText(R.id.stu_no, "学号：" + bean.getYhbh());
        helper.setText(R.id.stu_class, "班级：" + bean.getBjm());
        helper.setText(R.id.stu_xy, "学院：" + bean.getDwbzmc());
        // Only "1" and "2" set an icon; any other value clears the image view.
        String sex = bean.getXbm();
        if ("1".equals(sex)) {
            helper.setImageResource(R.id.iv_my_sex, R.mipmap.boy);
        } else if ("2".equals(sex)) {
            helper.setImageResource(R.id.iv_my_sex, R.mipmap.girl);
        } else {
            ((ImageView) helper.getView(R.id.iv_my_sex)).setImageDrawable(null);
        }
    }
}

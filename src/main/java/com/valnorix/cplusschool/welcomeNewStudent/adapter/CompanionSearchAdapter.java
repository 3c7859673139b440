/*
 * Adapts NewStudentBean rows, with convert passing each row to the overridable bindItem, and a
 * constructor visible only to the package and subclasses.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentBean;

/**
 * Description: 搜索同行人列表adapter
 */
public class CompanionSearchAdapter extends BaseQuickAdapter<NewStudentBean, BaseViewHolder> {
    protected CompanionSearchAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewStudentBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, NewStudentBean bean) {

    }
}

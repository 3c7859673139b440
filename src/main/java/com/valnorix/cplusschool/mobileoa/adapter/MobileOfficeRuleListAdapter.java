/*
 * Shows each rule in one fixed row layout, binding only the rule's fc_name into the name text.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 类功能描述： 用于发布审批-结果预览-规则列表页面显示
 */
public class MobileOfficeRuleListAdapter extends BaseQuickAdapter{

    public MobileOfficeRuleListAdapter(@Nullable List data) {
        super(R.layout.mobile_office_rule_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Data elements must be ReleaseListBean.Rule instances; anything else fails this cast.
        bindRule(helper,(ReleaseListBean.Rule)item);
    }

    protected void bindRule(BaseViewHolder helper, ReleaseListBean.Rule item){
        helper.setText(R.id.tv_rule_name, item.getFc_name());
    }
}

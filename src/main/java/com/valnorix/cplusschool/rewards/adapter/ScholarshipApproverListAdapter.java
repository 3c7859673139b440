/*
 * Binds approver rows for the approver selection screen: the name, the department in brackets, and
 * a checkbox driven by the bean's selected flag, which the activity toggles before calling
 * notifyItemChanged.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.ApproverBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 申请奖学金 审批人列表项
 */
public class ScholarshipApproverListAdapter extends BaseQuickAdapter{
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(ApproverBean) item);
    }

    public ScholarshipApproverListAdapter(@Nullable List data) {
        super(R.layout.reward_select_approver_list_item, data);
    }

    protected void bindItem(BaseViewHolder helper, ApproverBean item) {
        helper.setText(R.id.tv_name, item.getOut_name());
        // An empty department writes "" instead of skipping the view, so a recycled row never
        // keeps the previous approver's bracketed department.
        if (!TextUtils.isEmpty(item.getBm())) {
            helper.setText(R.id.tv_depart_name, "(" + item.getBm() + ")");
        } else {
            helper.setText(R.id.tv_depart_name, "");
        }
        helper.setChecked(R.id.cb_selected,item.isSelected());
    }
}

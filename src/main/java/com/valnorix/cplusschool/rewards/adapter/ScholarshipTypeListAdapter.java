/*
 * Binds each RewardTypeBean into reward_select_type_list_item, writing only its getRs_name into
 * tv_type; convert casts the untyped item before bindItem runs.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.RewardTypeBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 选择申请奖学金类型的列表项
 */
public class ScholarshipTypeListAdapter extends BaseQuickAdapter{
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(RewardTypeBean) item);
    }

    public ScholarshipTypeListAdapter(@Nullable List data) {
        super(R.layout.reward_select_type_list_item, data);
    }

    protected void bindItem(BaseViewHolder helper, RewardTypeBean item) {
        helper.setText(R.id.tv_type,item.getRs_name());
    }
}

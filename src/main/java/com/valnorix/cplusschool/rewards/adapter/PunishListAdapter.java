/*
 * Binds each PunishBean row into punish_list_item: convert casts the untyped item, and bindItem
 * fills the title, content, department, creation time and bz text views.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.PunishBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 惩罚的列表展示
 */

public class PunishListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(PunishBean) item);
    }

    public PunishListAdapter(@Nullable List data) {
        super(R.layout.punish_list_item, data);
    }

    protected void bindItem(BaseViewHolder helper, PunishBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getWj_content());
        // The department line is this fixed label followed by getWj_dw_value, so a value X shows
        // as "处理单位：  X".
        String dwStr="处理单位：  ";
        helper.setText(R.id.tv_depart_name, dwStr+item.getWj_dw_value());
        helper.setText(R.id.tv_create_time, item.getCreate_time());
        helper.setText(R.id.tv_bz, item.getBz());
    }
}

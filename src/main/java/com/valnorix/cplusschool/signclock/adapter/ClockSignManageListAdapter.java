/*
 * Adapts a list of strings to rows inflated from the clock_sign_manage_list_item layout. convert
 * hands each row to the protected bindItem, which sets no views here, so each row shows its layout
 * as inflated.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClockSignManageListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ClockSignManageListAdapter(@Nullable List<String> data) {
        super(R.layout.clock_sign_manage_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper,String item) {

    }
}

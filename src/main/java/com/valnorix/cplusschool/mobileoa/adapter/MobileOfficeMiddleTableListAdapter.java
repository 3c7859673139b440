/*
 * Lists extra-information entries, numbering each row from one after a fixed prefix and showing
 * the entry's name.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 中间表信息显示
 */
public class MobileOfficeMiddleTableListAdapter extends BaseQuickAdapter {

    public MobileOfficeMiddleTableListAdapter(@Nullable List data) {
        super(R.layout.mobile_office_middle_table_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillItem(helper, (FjbEventBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillItem(BaseViewHolder helper, FjbEventBean item) {

        // The number comes from the layout position plus one, so the first row shows "附加信息-1" and
        // the third shows "附加信息-3".
        helper.setText(R.id.tv_fjb_name, "附加信息-" + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_oname, item.getFiName());//oname为标题
    }
}

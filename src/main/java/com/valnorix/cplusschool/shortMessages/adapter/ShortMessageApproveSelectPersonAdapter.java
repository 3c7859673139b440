/*
 * Shows ShortMessagePersonBean entries with only the getXm value placed in tv_name of the
 * select-person layout. convert just forwards to the protected bindItem, which a subclass can
 * override to bind more fields.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ShortMessageApproveSelectPersonAdapter extends BaseQuickAdapter<ShortMessagePersonBean, BaseViewHolder> {
    public ShortMessageApproveSelectPersonAdapter(@Nullable List<ShortMessagePersonBean> data) {
        super(R.layout.short_message_select_person_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessagePersonBean bean) {
        bindItem(helper,bean);
    }
    /**
     * 绑定数据
     * @param helper
     * @param bean
     */
    protected void bindItem(BaseViewHolder helper, ShortMessagePersonBean bean) {
        // Nothing else in the row is set here, so the other views keep their layout defaults.
        helper.setText(R.id.tv_name,bean.getXm());
    }
}

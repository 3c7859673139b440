/*
 * Shows the chosen recipients as single-line labels on a selected background. Callers append or
 * remove entries through methods that send the matching item notifications.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MobileOfficeDocumentSelectSendsAdapter extends BaseQuickAdapter {
    public MobileOfficeDocumentSelectSendsAdapter(@Nullable List data) {
        super(R.layout.mobile_office_document_select_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillItem(helper, (ShortMessageSelDepBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillItem(BaseViewHolder helper, ShortMessageSelDepBean item) {
        helper.setBackgroundRes(R.id.tv_msg_select_name, R.drawable.short_msg_selected);//设置选中背景
        String name = item.getName();//全称
        // Shows the id instead when the name is null or empty.
        helper.setText(R.id.tv_msg_select_name, TextUtils.isEmpty(name) ? item.getId() : name);//全称
        ((TextView) helper.getView(R.id.tv_msg_select_name)).setLines(1);//设置为1行
    }

    /**
     * 增加选项
     *
     * @param obj
     */
    public void addItem(ShortMessageSelDepBean obj) {
        // Inserting at the current size appends to the end. Notifying that exact index updates
        // only the new row instead of rebinding the whole list.
        final int num = getData().size();
        getData().add(num, obj);
        this.notifyItemInserted(num);
    }

    /**
     * 删除选项
     *
     * @param position
     */
    public void removeItem(int position) {
        // position must lie within the data range, or List.remove throws. Later rows shift down by
        // one, which notifyItemRemoved reports.
        getData().remove(position);
        this.notifyItemRemoved(position);
    }
}

/*
 * Binds batch-approval entries into rows with a title, an applicant, a time, a checkbox and an
 * underlined detail link. Checkbox state comes from a caller-supplied map of selected entries
 * keyed by the entry's oi_id.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.BatchBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;
import java.util.Map;

public class MobileOfficeBatchAdapter extends BaseQuickAdapter {
    /**
     * Must be set through setSelectedItems before the first bind, because fillItem reads it
     * without a null check.
     */
    private Map<String, BatchBean> selectedItems;

    public MobileOfficeBatchAdapter(@Nullable List data) {
        super(R.layout.mobile_office_batch_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillItem(helper, (BatchBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillItem(BaseViewHolder helper, BatchBean item) {
        helper.setText(R.id.tv_name, item.getBiaoti());
        // An entry shows as checked only when its oi_id is a key in the map. Changing the map has
        // no visible effect until the rows are bound again.
        if (selectedItems.containsKey(item.getOi_id())) {
            helper.setChecked(R.id.cb_selected,true);
        } else {
            helper.setChecked(R.id.cb_selected,false);
        }
        helper.setText(R.id.tv_user_name, item.getSqr());
        helper.setText(R.id.tv_time, item.getSpsj());
        View viewById = helper.getView(R.id.tv_detail);
        ((TextView)viewById).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        // Taps on the detail text are delivered to the item-child click listener.
        helper.addOnClickListener(R.id.tv_detail);

    }

    public void setSelectedItems(Map<String, BatchBean> selectedItems) {
        this.selectedItems = selectedItems;
    }
}

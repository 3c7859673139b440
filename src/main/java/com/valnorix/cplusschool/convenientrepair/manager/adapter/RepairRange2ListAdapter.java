/*
 * Binds AreaTypeTwoBean names into the shared repair_state_list_item row and marks one chosen row.
 * setSelectedPosition stores the choice and redraws the list. Each row then compares its own
 * layout position with the stored value to pick blue5 or gray333 text. Before any choice is made,
 * the stored value is -1 and every row stays gray.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeTwoBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairRange2ListAdapter extends BaseQuickAdapter {

    private int selectedPosition = -1;
    public RepairRange2ListAdapter(@Nullable List data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // convert only casts and delegates, so the list must hold AreaTypeTwoBean items only.
        bindItem(helper, (AreaTypeTwoBean)item);
    }

    protected void bindItem(BaseViewHolder holder, AreaTypeTwoBean item){
        holder.setText(android.support.v4.R.id.text, item.getRa_name());
        // Both the no-selection branch and the non-matching branch set gray explicitly, so a
        // recycled view never keeps a stale blue color.
        if(selectedPosition != -1){
            if(selectedPosition == holder.getLayoutPosition()){
                holder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue5));
            }else{
                holder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }else{
            holder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row is what moves the highlight from the previously chosen row to the
        // new one.
        notifyDataSetChanged();
    }
}

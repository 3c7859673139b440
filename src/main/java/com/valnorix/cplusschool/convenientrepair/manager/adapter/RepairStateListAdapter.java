/*
 * Shows CommonBean descriptions as a single-choice list in the same row layout the range adapters
 * use. The row whose layout position equals the stored selection gets blue5 text, and the other
 * rows get gray333. setSelectedPosition stores a new choice and rebinds every row.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairStateListAdapter extends BaseQuickAdapter {

    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    private int selectedPosition = 0;
    public RepairStateListAdapter(@Nullable List data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CommonBean)item);
    }

    protected void bindItem(BaseViewHolder holder, CommonBean item){
        holder.setText(android.support.v4.R.id.text, item.getDes());
        // When the selection is -1, this method sets no color, and the text keeps whatever color
        // the view already has.
        if(selectedPosition != -1){
            if(selectedPosition == holder.getLayoutPosition()){
                holder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue5));
            }else{
                holder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}

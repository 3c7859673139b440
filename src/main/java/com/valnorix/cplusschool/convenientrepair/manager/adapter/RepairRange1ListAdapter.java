/*
 * Shows a list of AreaTypeOneBean names in the repair_state_list_item row layout and lets one row
 * be highlighted. The adapter keeps a single selected position. For each visible row, the list
 * library calls convert, which casts the item and passes it to bindItem. bindItem colors the text
 * blue5 when the row's layout position equals the selection, and gray333 otherwise.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeOneBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairRange1ListAdapter extends BaseQuickAdapter {

    /**
     * A value of -1 means nothing is selected, and bindItem then paints every row gray333.
     */
    private int selectedPosition = -1;

    public RepairRange1ListAdapter(@Nullable List data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // A list element of any other type makes this cast throw ClassCastException.
        bindItem(helper, (AreaTypeOneBean)item);
    }

    protected void bindItem(BaseViewHolder holder, AreaTypeOneBean item){
        holder.setText(android.support.v4.R.id.text, item.getRa_name());
        if(selectedPosition != -1){
            // The comparison uses the holder's layout position, not an index into the data list,
            // so callers must pass positions on the same scale.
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
        // The old highlighted row only turns gray again when it is rebound, so every row has to be
        // redrawn.
        notifyDataSetChanged();
    }
}

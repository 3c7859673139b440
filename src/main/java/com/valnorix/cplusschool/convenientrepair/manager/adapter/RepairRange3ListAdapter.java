/*
 * Lists AreaTypeBean names in the repair_state_list_item layout with a single highlighted row. The
 * selected position starts at -1, which means none is selected. setSelectedPosition stores the new
 * position and rebinds every row. During binding, a row whose layout position matches turns blue5
 * and all other rows turn gray333. AreaTypeBean.getRa_name returns "" for null, so the text set
 * here is never null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairRange3ListAdapter extends BaseQuickAdapter {

    private int selectedPosition = -1;
    public RepairRange3ListAdapter(@Nullable List data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (AreaTypeBean)item);
    }

    /**
     * Every branch sets a text color, so a reused holder always ends up with the correct color for
     * its current position.
     */
    protected void bindItem(BaseViewHolder holder, AreaTypeBean item){
        holder.setText(android.support.v4.R.id.text, item.getRa_name());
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
        // Without this refresh, the stored position would change but no visible row would be
        // recolored.
        notifyDataSetChanged();
    }

}

/*
 * Draws the steps of a repair's time line from RepairTimeLineBean.ContentBean items into
 * mrepair_time_line_item. Each row shows the step's time, its content and a handling-time label.
 * The row at layout position 0 is treated specially in three ways. It gets the first-step dot. It
 * shows the total-time label when setTotalTime was given a non-empty value. It may also show a
 * call-phone link, whose clicks reach the adapter's item-child click listener.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTimeLineBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class RepairTimeLineAdapter extends BaseQuickAdapter {
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Read during binding, so it must be set before the adapter is notified for the label to
     * appear.
     */
    private String totalTime;
    public RepairTimeLineAdapter(@Nullable List data) {
        super(R.layout.mrepair_time_line_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (RepairTimeLineBean.ContentBean)item);
    }

    protected void bindItem(BaseViewHolder holder, RepairTimeLineBean.ContentBean item){
        holder.setText(R.id.tvAcceptTime, item.getCreate_time());
        // In this library, setGone(id, true) shows the view and false makes it GONE. The
        // handling-time label is therefore hidden only when getHour is exactly "0秒", and its text
        // is still set below.
        if("0秒".equals(item.getHour())){
            holder.setGone(R.id.tvAcceptcTime, false);
        }else{
            holder.setGone(R.id.tvAcceptcTime, true);
        }
        holder.setText(R.id.tvAcceptcTime, "处理用时:"+item.getHour());
        holder.setText(R.id.tvAcceptStation, item.getContent());
        // TextUtils.isEmpty covers both null and "", so either value hides the total-time label
        // even on the first row.
        if(holder.getLayoutPosition() == 0 && !TextUtils.isEmpty(totalTime)){
            holder.setGone(R.id.tvTotalTime, true);
            holder.setText(R.id.tvTotalTime, "总用时:   "+totalTime);
        }else{
            holder.setGone(R.id.tvTotalTime,false);
        }
        // Only position 0 uses the mipmap first-step dot; every other row uses the normal
        // drawable.
        if(holder.getLayoutPosition() == 0){
            holder.setBackgroundRes(R.id.tvDot, R.mipmap.timelline_dot_first);
        }else{
            holder.setBackgroundRes(R.id.tvDot, R.drawable.timelline_dot_normal);
        }
        ((TextView)holder.getView(R.id.tvCallPhone)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The link shows only on the first row, when state is "1" and at least one user list is
        // non-empty. getXn_users must not be null, and getXw_users is read only when the first
        // list is empty.
        if((item.getXn_users().size()>0 || item.getXw_users().size()>0) && "1".equals(item.getState()) && holder.getLayoutPosition() == 0){
            holder.setGone(R.id.tvCallPhone, true);
            // Registers the view for child-click callbacks, so handling the tap is left to the
            // adapter's item-child click listener.
            holder.addOnClickListener(R.id.tvCallPhone);
        }else {
            holder.setGone(R.id.tvCallPhone, false);
        }
    }
}

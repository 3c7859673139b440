/*
 * Draggable list of alarm records (PoliceDatailBeen). convert fills in the name, a create time
 * formatted with the pattern "yyyy-MM-dd HH:mm", and a colored status label chosen from the status
 * code.
 */
package com.valnorix.cplusschool.appwidget.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.appwidget.bean.PoliceDatailBeen;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PoliceDetailListAdapter extends BaseItemDraggableAdapter<PoliceDatailBeen, BaseViewHolder> {
    private RecyclerView recyclerView;

    public PoliceDetailListAdapter(@Nullable List<PoliceDatailBeen> data) {
        super(R.layout.police_detail_list_item, data);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the RecyclerView this adapter is attached to, after the base class has done its
        // own attach work.
        this.recyclerView = recyclerView;
    }


    @Override
    protected void convert(BaseViewHolder holder, PoliceDatailBeen item) {
        holder.setText(R.id.xm, item.getXm());
        String ari_createtime = item.getAri_createtime();
        holder.setText(R.id.ari_createtime, TimeUtils.formatDate(ari_createtime, "yyyy-MM-dd HH:mm"));
        String ari_status = item.getAri_status();
        final TextView ari_statusView = (TextView) holder.getView(R.id.ari_status);
        // Trimming lets " 1 " match "1". A null status throws here, so every record must carry
        // one.
        ari_status = ari_status.trim();
        // Codes map as follows: 0 is alarm in progress (red), 1 is closed by the person who raised
        // it (green), 2 is closed by the emergency handler (black), 3 is closed on a system error
        // (cyan), and 4 is closed by an administrator (blue).
        if ("0".equals(ari_status)) {
            ari_statusView.setText("报警中");
            ari_statusView.setTextColor(Color.RED);
        } else if ("1".equals(ari_status)) {
            ari_statusView.setText("报警人手动关闭");
            ari_statusView.setTextColor(Color.GREEN);
        } else if ("2".equals(ari_status)) {
            ari_statusView.setText("紧急处理人手动关闭");
            ari_statusView.setTextColor(Color.BLACK);
        } else if ("3".equals(ari_status)) {
            ari_statusView.setText("系统异常关闭");
            ari_statusView.setTextColor(Color.CYAN);
        } else if ("4".equals(ari_status)) {
            holder.setText(R.id.ari_status, "管理员关闭");
            ari_statusView.setTextColor(Color.BLUE);
        }else{
            holder.setText(R.id.ari_status, "");
        }

    }

}

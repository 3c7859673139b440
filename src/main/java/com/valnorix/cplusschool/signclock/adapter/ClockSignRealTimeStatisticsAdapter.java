/*
 * Binds each string to a row that shows it as a sign type title above a nested vertical list. The
 * nested list gets its own ClockSignStatisticsNumAdapter over six fixed attendance state labels.
 * Taps on a row's detail view go to the adapter's child-click listener.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSignRealTimeStatisticsAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ClockSignRealTimeStatisticsAdapter() {
        // Passing null starts the adapter empty, since BaseQuickAdapter substitutes an empty list
        // for null data.
        super(R.layout.clock_sign_real_time_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper,String item) {

        helper.setText(R.id.tv_sign_type, item);
        RecyclerView recyclerView = helper.getView(R.id.rlv_child_list);
        // A new layout manager and child adapter are created on every bind, so a recycled row
        // never keeps the child list of the item it showed before.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        //子列表数据
        List<String> data = new ArrayList<>();
        data.add("正常签到");
        data.add("未签到");
        data.add("迟到");
        data.add("公出");
        data.add("请假");
        data.add("其他");

        ClockSignStatisticsNumAdapter statisticsNumAdapter = new ClockSignStatisticsNumAdapter(data);
        recyclerView.setAdapter(statisticsNumAdapter);
        // Detail taps reach the OnItemChildClickListener with the outer row's position, not a
        // position inside the child list.
        helper.addOnClickListener(R.id.tv_sign_detail);

    }
}

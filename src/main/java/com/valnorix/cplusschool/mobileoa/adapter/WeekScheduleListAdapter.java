/*
 * Binds weekly schedule entries into draggable list rows, showing each entry's title, remark, and
 * publish time formatted through TimeUtils after a fixed label.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 类功能描述：周日程安排提醒列表页面的适配器
 */
public class WeekScheduleListAdapter extends BaseItemDraggableAdapter{

    public WeekScheduleListAdapter(List data) {
        super(R.layout.week_schedule_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data element must be a WeekScheduleBean.ContentBean, or this cast fails when the
        // row is bound.
        bindScheduleItem(helper,(WeekScheduleBean.ContentBean) item);
    }

    protected void bindScheduleItem(BaseViewHolder helper, WeekScheduleBean.ContentBean item){
        helper.setText(R.id.schedule_title,item.getTitle());
        helper.setText(R.id.schedule_des,item.getBz());
        helper.setText(R.id.schedule_time,"发布时间："+ TimeUtils.formatTime(item.getFb_time()));
    }
}

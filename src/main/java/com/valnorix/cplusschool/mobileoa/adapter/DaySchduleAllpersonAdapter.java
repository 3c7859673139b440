/*
 * Binds each schedule entry of a list covering several people into one row, showing the entry
 * text, the owner's name followed by a fixed suffix, an at-school badge and a morning or afternoon
 * label. Items arrive as plain objects and are cast to DaySchduleBean.ContentBean, so the list
 * must hold only that type.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class DaySchduleAllpersonAdapter extends BaseItemDraggableAdapter {
    public DaySchduleAllpersonAdapter(List data) {
        super(R.layout.day_schdule_list_allperson_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillContent(helper, (DaySchduleBean.ContentBean) item);

    }


    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillContent(BaseViewHolder helper, DaySchduleBean.ContentBean item) {
        helper.setText(R.id.day_schedule_content, item.getRc_content());
        helper.setText(R.id.day_schedule_xm, item.getXm() + "的日程:");
        // Only the value 1 counts as at school. Any other value, 0 included, gets the other label
        // and the kb8 background.
        if (item.getZx_state() == 1) {
            helper.setText(R.id.day_schedule_zxstate, "在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb4);
        } else {
            helper.setText(R.id.day_schedule_zxstate, "不在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb8);
        }
        // An rc_state of 1 selects the morning label, and every other value falls through to
        // afternoon.
        if (item.getRc_state() == 1) {
            helper.setText(R.id.rc_state, "上午");
        } else {
            helper.setText(R.id.rc_state, "下午");
        }
    }
}

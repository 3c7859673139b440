/*
 * Binds each ClassTestBean to a row of the classroom test list, showing the test name, its time
 * span and a status text. convert hands every row to convertTestItem, which subclasses can
 * override.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassRoomTestListAdapter extends BaseQuickAdapter<ClassTestBean, BaseViewHolder> {

    public ClassRoomTestListAdapter(@Nullable List<ClassTestBean> data) {
        super(R.layout.classroom_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassTestBean item) {
        convertTestItem(helper, item);
    }


    /**
     * 加载考试列表item
     */
    protected void convertTestItem(BaseViewHolder helper, ClassTestBean item) {
        String testDate = TimeUtils.formatTime(item.getSt_start_time(), "yyyy-MM-dd HH:mm");
        // The end time is formatted as HH:mm only, so the row reads as the start date and time, a
        // tilde, then the end's clock time without its date.
        String endTime = TimeUtils.formatTime(item.getSt_end_time(), "HH:mm");
        helper.setText(R.id.tv_test_name, item.getSt_name());
        helper.setText(R.id.tv_time, testDate + " ~ " + endTime);
        helper.setText(R.id.tv_test_state, item.getStatusMsg());
    }
}

/*
 * Binds exam rows: the name, a start-to-end time text, and a status button whose text, enabled
 * state and "today" marker depend on acb_approved and the current time. The button is registered
 * as a child click, so taps reach the list screen's OnItemChildClickListener.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 考试列表适配器
 */
public class OnLineTestListAdapter extends BaseQuickAdapter<TestBean, BaseViewHolder> {

    public OnLineTestListAdapter(@Nullable List<TestBean> data) {
        super(R.layout.new_online_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestBean item) {
        convertTest(helper, item);
    }

    /**
     * 绑定考试列表
     */
    protected void convertTest(BaseViewHolder helper, TestBean item) {
        helper.setText(R.id.tv_test_name, item.getExam_name());
        // The start is formatted with date and time and the end with time only, joined by "-".
        String data = TimeUtils.formatDate(item.getEx_start_time(), "yyyy-MM-dd HH:mm")+"-"+TimeUtils.formatDate(item.getEx_end_time(), "HH:mm");
        helper.setText(R.id.tv_time, data);
        TextView tvTestGo = helper.getView(R.id.tv_test_go);
        // Status 1 is enterable only when now is before the Date that d.a returns for the end time
        // and the start's "yyyy-MM-dd" text equals TimeUtils.getToday(). An exam on a later day
        // shows 未开始, as does one that started on an earlier day and has not yet ended. A past end
        // time shows 已结束.
        if(item.getAcb_approved() == 1) {
            helper.setGone(R.id.tv_test_go, true);
            String startData = TimeUtils.formatDate(item.getEx_start_time(), "yyyy-MM-dd");
            String nowData = TimeUtils.getToday();
            Date endData = d.a(item.getEx_end_time(), "yyyy-MM-dd HH:mm:ss+08");
            Date date = Calendar.getInstance().getTime();
            if(date.before(endData)) {
                if(startData.equals(nowData)) {
                    helper.setText(R.id.tv_test_go, "进入考试");
                    helper.setGone(R.id.iv_now_day, true);
                    tvTestGo.setEnabled(true);
                } else {
                    tvTestGo.setEnabled(false);
                    helper.setText(R.id.tv_test_go, "未开始");
                    helper.setGone(R.id.iv_now_day, false);
                }
            } else {
                tvTestGo.setEnabled(false);
                helper.setText(R.id.tv_test_go, "已结束");
                helper.setGone(R.id.iv_now_day, false);
            }

        } else if(item.getAcb_approved() == 2) {
            tvTestGo.setEnabled(false);
            helper.setText(R.id.tv_test_go, "已拒绝");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        } else if(item.getAcb_approved() == 3) {
            tvTestGo.setEnabled(true);
            helper.setText(R.id.tv_test_go, "正在阅卷");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        } else if(item.getAcb_approved() == 4) {
            tvTestGo.setEnabled(true);
            helper.setText(R.id.tv_test_go, "查看分数");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        }
        // Registered on every bind so that recycled holders keep forwarding the button's clicks.
        helper.addOnClickListener(R.id.tv_test_go);
    }
}

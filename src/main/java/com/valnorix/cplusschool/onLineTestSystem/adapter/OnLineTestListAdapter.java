/*
 * Shows one row per exam with its title, plain-text description, formatted start and end times,
 * remarks and a status image. The status image is chosen from acb_state first, and otherwise from
 * where in_time falls relative to the start and end times.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 考试列表
 */

public class OnLineTestListAdapter extends BaseQuickAdapter<TestOnLineBean, BaseViewHolder> {

    public OnLineTestListAdapter(@Nullable List<TestOnLineBean> data) {
        super(R.layout.online_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOnLineBean item) {
        bindTest(helper, item);
    }

    protected void bindTest(BaseViewHolder helper, TestOnLineBean item) {
        helper.setText(R.id.tv_test_title, item.getEi_title());
        // getEi_describe never returns null, so this only tests for an empty string; an empty
        // description hides the view with setGone(..., false) and clears its text so a recycled
        // row shows nothing left over.
        if (!TextUtils.isEmpty(item.getEi_describe())) {
            // Html.fromHtml parses the markup and toString drops its styling, leaving plain text
            // that trim strips of surrounding whitespace.
            helper.setText(R.id.tv_test_content, Html.fromHtml(item.getEi_describe()).toString().trim());
            helper.setGone(R.id.tv_test_content, true);
        }else{
            helper.setGone(R.id.tv_test_content, false);
            helper.setText(R.id.tv_test_content, "");
        }

        helper.setText(R.id.tv_start_time, DateUtils.formatEpochMillis(item.getEi_starttime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_end_time, DateUtils.formatEpochMillis(item.getEi_endtime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_test_remark, item.getEi_remarks());
        //iv_test_state
        if (item.getAcb_state() == 2) {
            // acb_state 2 takes precedence over every time comparison below.
            helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_yikao);
        } else if (item.getIn_time() < item.getEi_starttime()) {
            helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_weikaishi);
        } else if (item.getIn_time() > item.getEi_endtime()) {
            helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_yikao);
        } else {
            // Reached when in_time lies between start and end inclusive, since both tests above
            // are strict: with start 1000 and end 2000, an in_time of 1000, 1500 or 2000 all end
            // here.
            helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_kaoshizhong);
        }
    }

}

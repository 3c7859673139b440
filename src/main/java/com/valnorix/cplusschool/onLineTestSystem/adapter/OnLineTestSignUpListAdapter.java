/*
 * Shows one row per exam open for sign-up, with the same title, description, time and remark
 * fields as the exam list, plus an approval-state image and a sign-up button. Both the image and
 * the button's visibility follow sh_state, and taps on the button are routed through the adapter's
 * child-click listener rather than the row click.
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
 * desc   : 考试报名
 */

public class OnLineTestSignUpListAdapter extends BaseQuickAdapter<TestOnLineBean, BaseViewHolder> {

    public OnLineTestSignUpListAdapter(@Nullable List<TestOnLineBean> data) {
        super(R.layout.online_test_sign_up_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOnLineBean item) {
        bindSignUp(helper, item);
    }

    protected void bindSignUp(BaseViewHolder helper, TestOnLineBean item) {
        helper.setText(R.id.tv_test_title, item.getEi_title());
        // An empty description hides the view and clears its text, so a recycled row keeps nothing
        // from a previous exam.
        if (!TextUtils.isEmpty(item.getEi_describe())) {
            helper.setText(R.id.tv_test_content, Html.fromHtml(item.getEi_describe()).toString().trim());
            helper.setGone(R.id.tv_test_content, true);
        }else{
            helper.setGone(R.id.tv_test_content, false);
            helper.setText(R.id.tv_test_content, "");
        }
        helper.setText(R.id.tv_start_time, DateUtils.formatEpochMillis(item.getEi_starttime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_end_time, DateUtils.formatEpochMillis(item.getEi_endtime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_test_remark, item.getEi_remarks());
        // Registering the child id makes the library report taps on tv_test_sign_up to the
        // adapter's OnItemChildClickListener, along with this row's position.
        helper.addOnClickListener(R.id.tv_test_sign_up);

        // Only sh_state 0, 1, 2 and 100 change the image and button; the button is shown for 100
        // alone and is hidden for 0, 1 and 2.
        if (item.getSh_state() == 0) {
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_shenhehzhong);
            helper.setGone(R.id.tv_test_sign_up, false);
        } else if (item.getSh_state() == 1) {
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_tong);
            helper.setGone(R.id.tv_test_sign_up, false);
        } else if (item.getSh_state() == 2) {
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_bohui);
            helper.setGone(R.id.tv_test_sign_up, false);
        }else if (item.getSh_state() == 100){
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_weibao);
            helper.setGone(R.id.tv_test_sign_up, true);
        }
    }

}

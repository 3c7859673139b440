/*
 * Renders each SignBean of the sign-in list with its title, begin~end time, address and a coloured
 * state label. It shows the patch-list or begin-sign button depending on stime, etime, sfkq and
 * count. convert casts the item to SignBean and delegates to bindSign, and button taps reach the
 * host through the adapter's child click callback.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class SignListAdapter extends BaseQuickAdapter {

    public SignListAdapter(@Nullable List data) {
        super(R.layout.sign_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSign(helper, (SignBean) item);
    }

    protected void bindSign(BaseViewHolder helper, SignBean signBean) {
        helper.setText(R.id.tv_title, signBean.getCa_describe());
        // Begin and end are joined raw with a tilde, without reformatting.
        helper.setText(R.id.tv_sign_time,
                signBean.getBegin_time() + "~" + signBean.getEnd_time());
        helper.setText(R.id.tv_sign_address, signBean.getKq_address());
        // Only the sign of stime and etime matters. stime is tested first, so a positive stime
        // decides the row whatever etime holds, and both at zero or below means the sign-in has
        // ended.
        int stime = signBean.getStime();
        int etime = signBean.getEtime();

        if (stime > 0) {
            // With a positive stime, sfkq 1 already counts as signing in progress. Otherwise the
            // begin-sign button is the only action shown.
            if (signBean.getSfkq() == 1){
                helper.setText(R.id.sign_state, "正在签到");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.green));
                helper.setGone(R.id.tv_patch_list, false);
                helper.setGone(R.id.tv_begin_sign, false);
            } else {
                helper.setText(R.id.sign_state, "未开始");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.red));
                helper.setGone(R.id.tv_patch_list, false);
                helper.setGone(R.id.tv_begin_sign, true);
            }

        } else if (etime > 0) {
            helper.setText(R.id.sign_state, "正在签到");
            helper.setTextColor(R.id.sign_state,
                    mContext.getResources().getColor(R.color.green));
            helper.setGone(R.id.tv_patch_list, false);
            helper.setGone(R.id.tv_begin_sign, false);
        } else {
            helper.setText(R.id.sign_state, "已结束");
            helper.setTextColor(R.id.sign_state,
                    mContext.getResources().getColor(R.color.gray333));
            // After the end, the patch-list button appears only when count is above zero: a count
            // of 3 shows it and 0 hides it.
            if (signBean.getCount() > 0) {
                helper.setGone(R.id.tv_patch_list, true);
            } else {
                helper.setGone(R.id.tv_patch_list, false);
            }
            helper.setGone(R.id.tv_begin_sign, false);
        }
        helper.addOnClickListener(R.id.tv_patch_list)
                .addOnClickListener(R.id.tv_begin_sign);
    }
}

/*
 * Renders each SignBean of the meeting-confirmation list: its title, address, start time, a
 * coloured state label, and which of the confirm, change, scan-sign and patch-sign action views
 * are shown. convert casts the item and hands it to bindConfirm. bindConfirm first checks dq_state
 * 1, then sorts the meeting into a time phase by comparing the begin and end times with the
 * current time. It then picks the action views from that phase combined with sfqr or dq_state.
 * Taps on the four action views reach the host through the adapter's child click callback.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 描述：确认会议页面适配器
 */
public class SignConfirmListAdapter extends BaseQuickAdapter {

    public SignConfirmListAdapter(@Nullable List data) {
        super(R.layout.sign_confirm_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindConfirm(helper, (SignBean) item);
    }

    /**
     * Every path sets the visibility of all the action and status views. Rows are reused by the
     * RecyclerView, so a view left untouched would keep whatever the previously bound row gave it.
     */
    protected void bindConfirm(BaseViewHolder helper, SignBean signBean) {
        helper.setText(R.id.tv_title, signBean.getCa_describe());
        helper.setText(R.id.tv_sign_address, signBean.getKq_address());
        // The start time is shown to the minute, while the phase test below parses the same string
        // with a pattern that has seconds and an offset suffix.
        helper.setText(R.id.tv_sign_time, TimeUtils.formatTime(signBean.getBegin_time(), "yyyy-MM-dd HH:mm"));
        // dq_state 1 is handled before any time check, so a row already signed shows only the
        // success label, whatever the meeting's times are.
        if (signBean.getDq_state() == 1) {
            helper.setText(R.id.sign_state, "已签到");
            helper.setTextColor(R.id.sign_state,
                    mContext.getResources().getColor(R.color.logo_color));
            helper.setGone(R.id.tv_apply_confirm, false);
            helper.setGone(R.id.tv_apply_change, false);
            helper.setGone(R.id.tv_apply_patch, false);
            helper.setText(R.id.tv_apply_confirm, "");
            helper.setText(R.id.tv_sign_qrstate, "签到成功");
            helper.setGone(R.id.tv_sign_qrstate, true);
            helper.setGone(R.id.tv_apply_sign, false);
        } else {
            // Begin and end become milliseconds so they can be compared with the current time.
            // type records the phase: 0 not yet open, 1 open for scanning, 2 over.
            long startTime = TimeUtils.toMillis(signBean.getBegin_time(), "yyyy-MM-dd HH:mm:ss+08");
            long endTime = TimeUtils.toMillis(signBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss+08");
            long currentTime = TimeUtils.currentTimeMillis();
            int type = 0;
            // Example with begin 09:00 and end 10:00: at 08:00 with sfkq 1 the row already counts
            // as open (type 1); at 08:00 with any other sfkq it stays type 0; at 09:30 the third
            // test gives type 1; at 10:30 it falls to type 2. The first two tests both need a
            // future start, so the end-time test is reached only after the start has passed.
            if (startTime - currentTime > 0 && signBean.getSfkq() == 1) {
                helper.setText(R.id.sign_state, "已开始");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.green));
                type = 1;
            } else if (startTime - currentTime > 0 && signBean.getSfkq() != 1) {
                helper.setText(R.id.sign_state, "未开始");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.red));
            } else if (endTime - currentTime > 0) {
                helper.setText(R.id.sign_state, "已开始");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.green));
                type = 1;
            } else {
                helper.setText(R.id.sign_state, "签到结束");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.gray333));
                type = 2;
            }
            // The scan-sign view is hidden here, and only the type 1 branch below shows it again.
            helper.setGone(R.id.tv_apply_sign, false);
            // The confirm view is fetched so each branch can enable or disable it. The disabled
            // branches use it as a plain badge, such as confirmed, pending or refused.
            TextView tv_apply_confirm = helper.getView(R.id.tv_apply_confirm);
            // Before the meeting, sfqr picks the buttons. 1 gives an enabled confirm plus the
            // change button. 2 or 3 gives a disabled confirmed badge. 4 gives an enabled confirm
            // without change. 0 gives a disabled badge for a swap the other person has not yet
            // accepted.
            if (type == 0 && signBean.getSfqr() == 1) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, true);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "确认参会");
                helper.setText(R.id.tv_sign_qrstate, "未确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(true);
            } else if (type == 0 && (signBean.getSfqr() == 3 ||
                    signBean.getSfqr() == 2)) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "已确认参会");
                helper.setText(R.id.tv_sign_qrstate, "确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else if (type == 0 && signBean.getSfqr() == 4) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "确认参会");
                helper.setText(R.id.tv_sign_qrstate, "未确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(true);
            } else if (type == 0 && signBean.getSfqr() == 0) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "对方待确认");
                helper.setText(R.id.tv_sign_qrstate, "已申请换人,对方未确认");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else if (type == 1 && signBean.getSfqr() != 2) {
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "");
                helper.setText(R.id.tv_sign_qrstate, "请扫码签到");
                helper.setGone(R.id.tv_sign_qrstate, true);
                helper.setGone(R.id.tv_apply_sign, true);
            } else if (type == 2 && (signBean.getDq_state() == 0 ||
                    signBean.getDq_state() == 2)) {
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, true);
                helper.setText(R.id.tv_sign_qrstate, "您未签到,请点击申请补签!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else if (type == 2 && signBean.getDq_state() == 3) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "补签申请中");
                helper.setText(R.id.tv_sign_qrstate, "您已提交补签申请!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else if (type == 2 && signBean.getDq_state() == 4) {
                helper.setText(R.id.sign_state, "已签到");
                helper.setTextColor(R.id.sign_state,
                        mContext.getResources().getColor(R.color.logo_color));
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "补签通过");
                helper.setText(R.id.tv_sign_qrstate, "补签申请已审核通过!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else if (type == 2 && signBean.getDq_state() == 5) {
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "已拒绝");
                helper.setText(R.id.tv_sign_qrstate, "补签申请已被拒绝!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv_apply_confirm.setEnabled(false);
            } else {
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_sign_qrstate, "");
                helper.setGone(R.id.tv_sign_qrstate, false);
                tv_apply_confirm.setEnabled(false);
            }
        }
        // Listeners are added for all four views on every bind, hidden or not. Gone or disabled
        // views do not fire a click, so taps arrive only from views this bind left usable.
        helper.addOnClickListener(R.id.tv_apply_change)
                .addOnClickListener(R.id.tv_apply_confirm)
                .addOnClickListener(R.id.tv_apply_sign)
                .addOnClickListener(R.id.tv_apply_patch);
    }
}

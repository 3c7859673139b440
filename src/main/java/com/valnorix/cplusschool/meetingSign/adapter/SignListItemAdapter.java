/*
 * Renders each SignListItemBean.DataBean of a meeting's attendee list. It fills the name, the
 * zhicheng, zhiwei, zhiji, bumen and rank labels, the sign time, and a coloured sign-state badge
 * chosen by zt. convert casts the item and delegates to bindSignItem. hideContact, fixed at
 * construction, decides whether unsigned rows may show the phone and duanxin buttons, whose taps
 * reach the host through the adapter's child click callback.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignListItemBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class SignListItemAdapter extends BaseQuickAdapter {

    //隐藏手机联系方式
    private boolean hideContact;

    /**
     * hideContact is kept for the adapter's whole life and has no setter, so a different setting
     * needs a new adapter.
     */
    public SignListItemAdapter(@Nullable List<SignListItemBean.DataBean> data,
                               boolean hideContact) {
        super(R.layout.sign_detail_list_item, data);
        this.hideContact = hideContact;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSignItem(helper, (SignListItemBean.DataBean) item);
    }

    protected void bindSignItem(BaseViewHolder helper, SignListItemBean.DataBean item) {
        TextView zhicheng = helper.getView(R.id.zhicheng);
        TextView zhiwei = helper.getView(R.id.zhiwei);
        TextView zhiji = helper.getView(R.id.zhiji);
        TextView bumen = helper.getView(R.id.bumen);
        TextView rank = helper.getView(R.id.rank);
        TextView tvname = helper.getView(R.id.idname);
        TextView tvsigntime = helper.getView(R.id.signtime);
        TextView tvsignstate = helper.getView(R.id.signstate);

        // For zwmc, dd_name and zyjszwjbm, a null value, an empty string or the literal text
        // "null" are all shown as blank, so the word null does not reach the screen.
        if (item.getZwmc() == null || "null".equals(item.getZwmc()) ||
                "".equals(item.getZwmc())) {
            zhicheng.setText("");
        } else {
            zhicheng.setText(item.getZwmc());
        }
        if (item.getDd_name() == null || "null".equals(item.getDd_name()) ||
                "".equals(item.getDd_name())) {
            zhiwei.setText("");
        } else {
            zhiwei.setText(item.getDd_name());
        }
        if (item.getZyjszwjbm() == null || "null".equals(item.getZyjszwjbm()) ||
                "".equals(item.getZyjszwjbm())) {
            zhiji.setText("");
        } else {
            zhiji.setText(item.getZyjszwjbm());
        }
        // For dwbzmc, only null and empty are blanked; any other text is shown as it is.
        if (!TextUtils.isEmpty(item.getDwbzmc())) {
            bumen.setText(item.getDwbzmc());
        } else {
            bumen.setText("");
        }
        // An empty rank also drops its background, because resource 0 clears it, so a reused row
        // does not keep a green badge with no text in it.
        if (TextUtils.isEmpty(item.getZzmmmc()) || "null".equals(item.getZzmmmc())) {
            rank.setText("");
            rank.setBackgroundResource(0);
        } else {
            rank.setText(item.getZzmmmc());
            rank.setBackgroundResource(R.drawable.green_rectangle);
        }
        tvname.setText(item.getXm());

        // The label prefix appears in both cases. The time is appended only when qd_time is
        // neither null nor the text "null".
        if ("null".equals(item.getQd_time()) || item.getQd_time() == null) {
            tvsigntime.setText("签到时间：");
        } else {
            tvsigntime.setText("签到时间：" + item.getQd_time());
        }
        // Taps on phone and duanxin reach the host's child click callback with this row's
        // position, so the host can look up which attendee the row holds.
        helper.addOnClickListener(R.id.phone)
                .addOnClickListener(R.id.duanxin);
        helper.setGone(R.id.phone, false);
        helper.setGone(R.id.duanxin, false);

        // zt 0 means not signed. Only for that state, and only when hideContact is false, are the
        // phone and SMS buttons made visible. They are hidden first, so every other state leaves them hidden.
        if (item.getZt() == 1) {
            // zt 1 and 4 use the blue badge, while 0, 2, 3 and 5 use the pink one. Any other zt
            // leaves the label, colour and background as the row last had them.
            tvsignstate.setText("已签到成功");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.blue47cec9));
            tvsignstate.setBackgroundResource(R.drawable.grayblue_rectangle);
        } else if (item.getZt() == 0) {
            //未签到
            tvsignstate.setText("未签到");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.redff0054));
            tvsignstate.setBackgroundResource(R.drawable.graypink_rectangle);
            if (!hideContact) {
                helper.setVisible(R.id.phone, true);
                helper.setVisible(R.id.duanxin, true);
            }
        } else if (item.getZt() == 2) {
            //签到失败
            tvsignstate.setText("签到失败");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.redff0054));
            tvsignstate.setBackgroundResource(R.drawable.graypink_rectangle);
        } else if (item.getZt() == 3) {
            //申请补签未确认
            tvsignstate.setText("申请补签未确认");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.redff0054));
            tvsignstate.setBackgroundResource(R.drawable.graypink_rectangle);
        } else if (item.getZt() == 4) {
            //同意补签
            tvsignstate.setText("同意补签");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.blue47cec9));
            tvsignstate.setBackgroundResource(R.drawable.grayblue_rectangle);
        } else if (item.getZt() == 5) {
            //拒绝补签
            tvsignstate.setText("拒绝补签");
            tvsignstate.setTextColor(mContext.getResources().getColor(R.color.redff0054));
            tvsignstate.setBackgroundResource(R.drawable.graypink_rectangle);
        }
    }
}

/*
 * Binds ShortMsgReplayBean entries to rows that show the name and phone number. A failure-reason
 * line is added only when the adapter was built with status 2. The status is fixed at construction
 * and applies to every row alike.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ShortMessageUnReplayListAdapter extends BaseQuickAdapter<ShortMsgReplayBean, BaseViewHolder> {
    /**
     * Set once in the constructor with no setter, so showing a list with a different status needs
     * a new adapter.
     */
    private int status;

    public ShortMessageUnReplayListAdapter(@Nullable List<ShortMsgReplayBean> data, int status) {
        super(R.layout.short_message_unreplay_list_item, data);
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMsgReplayBean bean) {
        bindItem(helper, bean);
    }

    /**
     * 绑定数据
     *
     * @param helper
     * @param bean
     */
    protected void bindItem(BaseViewHolder helper, ShortMsgReplayBean bean) {
        helper.setText(R.id.tv_name, bean.getXm() + "  ");
        helper.setText(R.id.tv_phone, bean.getFrom_num());
        if (status == 2) {
            // With true, setGone makes the reason line visible before its text is filled in, which
            // combines the fixed prefix with getDelivermsg.
            helper.setGone(R.id.tv_fail_reason, true);
            helper.setText(R.id.tv_fail_reason, "失败原因:" + bean.getDelivermsg());
        } else {
            // With false, the line is set to GONE and takes no space.
            helper.setGone(R.id.tv_fail_reason, false);
        }

    }


}

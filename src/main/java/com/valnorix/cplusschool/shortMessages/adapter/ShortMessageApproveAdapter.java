/*
 * Binds ShortMessageBean entries to message rows for approval: the content as the title, a label
 * for the audit status and the send time, with the count and reply views hidden. convert hands
 * each item to the protected bindItem, so a subclass can replace the binding.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ShortMessageApproveAdapter extends BaseQuickAdapter<ShortMessageBean, BaseViewHolder> {
    public ShortMessageApproveAdapter(@Nullable List<ShortMessageBean> data) {
        super(R.layout.short_message_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageBean bean) {
        bindItem(helper, bean);
    }
    /**
     * 绑定数据
     * @param helper
     * @param bean
     */
    protected void bindItem(BaseViewHolder helper, ShortMessageBean bean) {
        helper.setText(R.id.tv_msg_title,bean.getContent());
        int auditStatus = bean.getAuditstatus();
        // Only audit statuses 0 to 3 have a label, and any other value leaves the state text
        // untouched.
        switch (auditStatus) {
            case 0:
                helper.setText(R.id.tv_msg_state,"未审核");
                break;
            case 1:
                helper.setText(R.id.tv_msg_state,"已审核");
                break;
            case 2:
                helper.setText(R.id.tv_msg_state,"审核不通过");
                break;
            case 3:
                helper.setText(R.id.tv_msg_state,"无需审核");
                break;
        }
        helper.setText(R.id.tv_msg_time,d.a(bean.getSendtime(),"yyyy-MM-dd HH:mm"));
        // In this library setGone with false sets the view to GONE, so neither the count field nor
        // the reply field takes space in the row.
        helper.setGone(R.id.tv_msg_total_count,false);
        helper.setGone(R.id.tv_msg_reply,false);
    }
}

/*
 * Binds ShortMsgReplayBean records to reply rows: the sender number, the name, the reply content,
 * the received time as "yyyy-MM-dd HH:mm", and an icon chosen from the state value. convert
 * forwards each item to the protected bindItem.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ShortMessageReplayListAdapter extends BaseQuickAdapter<ShortMsgReplayBean, BaseViewHolder> {
    public ShortMessageReplayListAdapter(@Nullable List<ShortMsgReplayBean> data) {
        super(R.layout.short_message_replay_list_item, data);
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
        helper.setText(R.id.tv_msg_phone, bean.getFrom_num());
        helper.setText(R.id.tv_msg_name, bean.getXm());
        helper.setText(R.id.tv_msg_reply_content, bean.getContent());
        helper.setText(R.id.tv_msg_send_time, DateUtils.formatEpochMillis(bean.getReceive_timestamp(), "yyyy-MM-dd HH:mm"));
        int state = bean.getState();
        // Only state 1 picks short_msg_replay_duanxin. Every other value, including 0 or an
        // unknown one, picks short_msg_replay_wechat, so each row gets one of the two icons.
        if (state == 1) {
            helper.setImageResource(R.id.iv_replay_state, R.mipmap.short_msg_replay_duanxin);
        } else {
            helper.setImageResource(R.id.iv_replay_state, R.mipmap.short_msg_replay_wechat);
        }
    }
}

/*
 * Binds each RewardBean into scholarship_list_item, showing a status label, the creation time and
 * a title built from getRs_name. convert casts the item and hands it to bindItem, which colors the
 * state text and fills it using getStateText.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.RewardBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 我的奖学金列表项
 */

public class ScholarshipListAdapter extends BaseQuickAdapter{
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(RewardBean) item);
    }

    public ScholarshipListAdapter(@Nullable List data) {
        super(R.layout.scholarship_list_item, data);
    }

    protected void bindItem(BaseViewHolder helper, RewardBean item) {
        // States 2 and 3 are drawn in red and all others in gray333; for example, state 3 shows
        // "未审批" in red and state 4 shows "通过" in gray333.
        if (item.getSu_state() == 2 || item.getSu_state() == 3) {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.red));
        } else {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.gray333));
        }
        String state = getStateText(item.getSu_state());
        helper.setText(R.id.tv_state, state);
        helper.setText(R.id.tv_time, item.getCreate_time());
        String content = "关于 " + item.getRs_name() + " 的申请" ;
        helper.setText(R.id.tv_title, content);
    }

    /**
     * 获取不同状态的描述
     * @param state 审批状态
     * @return 状态描述
     */
    private String getStateText(int state) {
        // States 4 and 1 both map to "通过". State 0 and any value outside 0 to 4, such as 5 or -1,
        // fall through to "不通过".
        switch (state) {
            case 4:
                return "通过";
            case 3:
                return "未审批";
            case 2:
                return "审批中";
            case 1:
                return "通过";
            case 0:
            default:
                return "不通过";
        }
    }
}

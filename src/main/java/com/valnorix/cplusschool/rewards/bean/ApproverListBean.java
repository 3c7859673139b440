package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * The approvers a scholarship application can go to (getRewardApprovers).
 */
public class ApproverListBean extends BaseListBean<ApproverBean> {
}

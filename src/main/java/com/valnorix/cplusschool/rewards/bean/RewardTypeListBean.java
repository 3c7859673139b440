package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * The scholarships one can apply for (getRewardTypes).
 */
public class RewardTypeListBean extends BaseListBean<RewardTypeBean> {
}

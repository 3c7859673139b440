package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * My scholarship applications (getMyScholarship).
 */
public class RewardListBean extends BaseListBean<RewardBean> {
}

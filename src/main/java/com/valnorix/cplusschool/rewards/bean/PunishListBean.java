package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * My punishment records (getMyPunishment).
 */
public class PunishListBean extends BaseListBean<PunishBean> {
}

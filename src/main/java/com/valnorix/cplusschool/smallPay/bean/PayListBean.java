package com.valnorix.cplusschool.smallPay.bean;

import java.util.List;

/**
 * One page of the user's fee items (getSmallPaymentMyProjectBystate) and the payments offered:
 * pay 1 Alipay only, 2 WeChat only, else both.
 */
public class PayListBean {
    private List<PayBean> data;
    private int pay;

    public List<PayBean> getData() {
        return data;
    }

    public int getPay() {
        return pay;
    }
}

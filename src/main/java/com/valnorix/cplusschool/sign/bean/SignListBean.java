package com.valnorix.cplusschool.sign.bean;

import java.util.List;

/**
 * The data array of a reply, as SignBean rows.
 */
public class SignListBean {
    private List<SignBean> data;

    public List<SignBean> getData() {
        return data;
    }

    public void setData(List<SignBean> data) {
        this.data = data;
    }

}

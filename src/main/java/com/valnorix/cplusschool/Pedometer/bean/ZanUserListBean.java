package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

/** The app server's list of step days (or of the users who liked one). */
public class ZanUserListBean implements Serializable {
    private List<ZanUserBean> data;

    public List<ZanUserBean> getData() {
        return data;
    }
}

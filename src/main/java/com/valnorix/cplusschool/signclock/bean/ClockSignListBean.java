/*
 * Holds the rows of a check-in history reply; getData stays null until a list is set or parsed in.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.util.List;

/**
 * The data array of queryCheckInHistory.
 */
public class ClockSignListBean {
    private List<ClockSignBean> data;

    public List<ClockSignBean> getData() {
        return data;
    }

    public void setData(List<ClockSignBean> data) {
        this.data = data;
    }

}

/*
 * Wraps a reply's list of SignPersonBean rows; getData returns null until setData is called.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.util.List;

/**
 * 可换人员列表: the data array of getUserListByDepart.
 */
public class SignPersonListBean {
    private List<SignPersonBean> data;

    public List<SignPersonBean> getData() {
        return data;
    }

    public void setData(List<SignPersonBean> data) {
        this.data = data;
    }

}

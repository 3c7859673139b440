package com.valnorix.cplusschool.sign.bean;

import java.util.List;

/**
 * The data array of a reply, as ClassBean rows.
 */
public class ClassListBean {
    private List<ClassBean> data;

    public List<ClassBean> getData() {
        return data;
    }

    public void setData(List<ClassBean> data) {
        this.data = data;
    }

}

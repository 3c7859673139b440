package com.valnorix.cplusschool.leaveSchool.bean;

import java.util.List;

/**
 * The data array of a reply, as StudentBean rows.
 */
public class StudentListBean {
    private List<StudentBean> data;

    public List<StudentBean> getData() {
        return data;
    }

    public void setData(List<StudentBean> data) {
        this.data = data;
    }
}

/*
 * Groups one section's id and name with the answer-card entries belonging to it; getEqt_name
 * returns an empty string for a missing name, while getData returns the list as stored, which is
 * null if never set.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;
import java.util.List;

public class TestCardDataBean implements Serializable {
    private int eqt_id;
    private String eqt_name;
    private List<TestCardBean> data;

    public int getEqt_id() {
        return eqt_id;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public String getEqt_name() {
        return eqt_name == null ? "" : eqt_name;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }

    public List<TestCardBean> getData() {
        return data;
    }

    public void setData(List<TestCardBean> data) {
        this.data = data;
    }
}

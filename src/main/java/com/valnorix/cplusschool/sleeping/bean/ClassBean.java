package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

/**
 * One row of the overview list: a class (bjm, bjdm) or, for a leader, a college in the same fields;
 * count of its total students are back.
 */
public class ClassBean implements Serializable {
    private String bjm;
    private String bjdm;
    private int count;
    private int total;

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getBjdm() {
        return bjdm;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

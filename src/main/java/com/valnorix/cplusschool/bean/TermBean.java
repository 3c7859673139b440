/*
 * Holds two string values with a getter and setter each. Neither getter replaces null, so unset
 * values come back as null.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * CPlusSchool
 * 学年学期数据类
 */
public class TermBean implements Serializable {
    private String XNXQDM;
    private String XNXQMC;

    public String getXNXQDM() {
        return XNXQDM;
    }

    public void setXNXQDM(String XNXQDM) {
        this.XNXQDM = XNXQDM;
    }

    public String getXNXQMC() {
        return XNXQMC;
    }

    public void setXNXQMC(String XNXQMC) {
        this.XNXQMC = XNXQMC;
    }
}

/*
 * Serializable bean with four string fields and a getter and setter each. The same type carries
 * either a class (bjdm, bjm) or a course (kcmc, with its code in bjdm). Which fields are filled
 * depends on the request that produced the row.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

/**
 * 班级/课程: a row of showCourseByUserid and showCourseByClass; passed between screens as an extra.
 */
public class ClassBean implements Serializable {
    private String bjdm;
    private String bjm;
    private String zymm;
    private String kcmc;

    public String getBjdm() {
        return bjdm;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getZymm() {
        return zymm;
    }

    public void setZymm(String zymm) {
        this.zymm = zymm;
    }

    public String getKcmc() {
        return kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

}

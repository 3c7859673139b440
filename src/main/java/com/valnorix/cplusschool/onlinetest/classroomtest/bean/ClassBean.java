/*
 * Holds one class row as plain strings, with one getter and one setter per field. Every getter
 * turns a null field into an empty string, so callers can display or compare values without null
 * checks. Setters store whatever they receive, null included. The class is Serializable, so
 * instances can go through Java serialization, for example into a Bundle.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassBean implements Serializable {

    /**
     * kch : 课程号
     * kcmc : 课程名称
     * skbj : 上课班级
     * type : 考试类型
     * line1 : 线1
     * line2 : 线2
     */

    private String kch;
    private String kcmc;
    private String skbj;
    /**
     * The field comment above does not describe string_agg, gp_id or gp_name. Like the other
     * fields, each reads back as an empty string until it is set.
     */
    private String string_agg;
    private String type;
    private String line1;
    private String line2;
    private String gp_id;
    private String gp_name;

    public String getKch() {
        return null == kch ? "" : kch;
    }

    public void setKch(String kch) {
        this.kch = kch;
    }

    public String getKcmc() {
        return null == kcmc ? "" : kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getSkbj() {
        return null == skbj ? "" : skbj;
    }

    public void setSkbj(String skbj) {
        this.skbj = skbj;
    }

    public String getString_agg() {
        return null == string_agg ? "" : string_agg;
    }

    public void setString_agg(String string_agg) {
        this.string_agg = string_agg;
    }

    public String getType() {
        return null == type ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLine1() {
        return null == line1 ? "" : line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return null == line2 ? "" : line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getGp_id() {
        return null == gp_id ? "" : gp_id;
    }

    public void setGp_id(String gp_id) {
        this.gp_id = gp_id;
    }

    public String getGp_name() {
        return null == gp_name ? "" : gp_name;
    }

    public void setGp_name(String gp_name) {
        this.gp_name = gp_name;
    }
}

/*
 * Holds one listed student as parsed: name, class number and class name, student number, and two
 * percentage values kept as the strings received; every field has a getter and a setter that pass
 * values straight through.
 */
package com.valnorix.cplusschool.excellentStudent.bean;

/**
 * A top or struggling student (countPoorStudent): name, class, sex, student number, and the
 * composite and excellence percentages.
 */
public class ExcellentStudentBean {
    private String name;
    private String probability;
    private String bjh;
    private String bjm;
    /**
     * An int that reads 0 when never set, so an absent value looks the same as a received 0.
     */
    private int sex;
    private String sno;
    private String yxgl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getBjh() {
        return bjh;
    }

    public void setBjh(String bjh) {
        this.bjh = bjh;
    }

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getYxgl() {
        return yxgl;
    }

    public void setYxgl(String yxgl) {
        this.yxgl = yxgl;
    }
}

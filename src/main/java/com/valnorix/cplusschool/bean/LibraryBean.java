/*
 * Holds one record of four strings and one int through plain accessors with no checks or defaults,
 * so each getter returns null, or 0 for sax, until its setter is called.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * CPlusSchool
 * 图书信息类
 */
public class LibraryBean implements Serializable {

    private String name;
    private String athor;
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic with it.
     */
    private String num;
    private String call_no;
    private int sax;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAthor() {
        return athor;
    }

    public void setAthor(String athor) {
        this.athor = athor;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getSax() {
        return sax;
    }

    public void setSax(int sax) {
        this.sax = sax;
    }

    public String getCall_no() {
        return call_no;
    }

    public void setCall_no(String call_no) {
        this.call_no = call_no;
    }
}

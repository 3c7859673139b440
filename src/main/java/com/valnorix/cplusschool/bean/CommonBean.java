/*
 * Has no setter for other, so it is set only through the three-argument constructor; bz is set
 * only through its setter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A plain choice or row: an id with its text, and up to two more texts.
 */
public class CommonBean implements Serializable {
    private String id;
    private String des;
    private String other;
    private String bz;

    /**
     * Leaves every field null.
     */
    public CommonBean() {
    }

    public CommonBean(String id, String des) {
        this.id = id;
        this.des = des;
    }

    public CommonBean(String id, String des, String other) {
        // Reuses the two-argument constructor, so id and des are set the same way in both.
        this(id, des);
        this.other = other;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getOther() {
        return other;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}

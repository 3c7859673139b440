/*
 * Serializable student record that travels as an intent extra; the history screen reads it under
 * the key stuBean, so its fields must stay serializable, as the Strings and ints here are.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

public class StudentBean implements Serializable {

    /**
     * The history screen sends yhbh as the userid of its request and shows it after xm in the name
     * line, separated by four spaces.
     */
    private String yhbh;
    private String xm;
    private String bjm;
    /**
     * The history screen shows sj as the phone number, and the call button dials that text after
     * trimming it.
     */
    private String sj;
    private String room;
    private String ssl;
    private String sex;
    /**
     * The history screen loads txdz as the rounded head image, with a placeholder drawable used in
     * its place.
     */
    private String txdz;
    private int isback;
    private int leave;

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSsl() {
        return ssl;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTxdz() {
        return txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public int getIsback() {
        return isback;
    }

    public void setIsback(int isback) {
        this.isback = isback;
    }

    public int getLeave() {
        return leave;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }
}

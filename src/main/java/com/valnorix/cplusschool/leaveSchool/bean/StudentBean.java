/*
 * Serializable record of one student: string fields plus two int flags, isback and leave. Every
 * field is reached only through its own getter and setter, and no value is checked, trimmed or
 * converted on the way in or out.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class StudentBean implements Serializable {
    /**
     * Every String field below starts as null, so its getter returns null until the matching
     * setter has run.
     */
    private String bjm;
    private String sex;
    private String txdz;
    private String xm;
    private String yhbh;
    private int isback;//是否回寝
    private int leave;// 是否离校
    private String sj;
    private String room;
    private String ssl;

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

    /**
     * Returns 0 when setIsback was never called, because int fields start at zero, so an unset
     * flag cannot be told apart from a stored 0; getLeave behaves the same way.
     */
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

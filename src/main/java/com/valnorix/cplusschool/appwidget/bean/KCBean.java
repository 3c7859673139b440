/*
 * Holds one timetable entry as plain strings: student, term, teaching class, timetable and course
 * ids, periods, weeks, weekday, room, teacher, campus and course name. Each getter turns a null
 * field into "", so readers can concatenate or compare without null checks. Setters store whatever
 * they are given, null included.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes earlier serialized instances unreadable.
 */
public class KCBean implements Serializable {
    private String XH;//学号
    private String XNXQDM;//学期代码
    private String JXBID;//教学班ID
    private String KBID;//课表号
    private String KCH;//课程号
    private String KSJC;
    private String KXH;//课序号
    /**
     * This field, like the other period and week fields, is text. Any numeric comparison needs
     * parsing first, since as strings "10" sorts before "9".
     */
    private String JSJC;//结束节次
    private String SKZC;//上课周次
    private String SKLS;
    private String SKXQ;//上课星期
    private String SJSM;//时间说明
    private String JASH;//教室号
    private String JSH;//教师号
    private String ZS;
    private String JSMC;//教室名称
    private String JXLJC;
    private String XQMC;//校区名称
    private String KCM;//课程名

    /**
     * Leaves every field null; until a setter runs, every getter returns "".
     */
    public KCBean() {
    }


    public String getXH() {
        // After setXH(null), getXH() returns "" and isEmpty() is true, so an empty value and one
        // never set look the same.
        return XH == null ? "" : XH;
    }


    public void setXH(String XH) {
        this.XH = XH;
    }


    public String getJXBID() {
        return JXBID == null ? "" : JXBID;
    }


    public void setJXBID(String JXBID) {
        this.JXBID = JXBID;
    }


    public String getKBID() {
        return KBID == null ? "" : KBID;
    }


    public void setKBID(String KBID) {
        this.KBID = KBID;
    }


    public String getXNXQDM() {
        return XNXQDM == null ? "" : XNXQDM;
    }


    public void setXNXQDM(String XNXQDM) {
        this.XNXQDM = XNXQDM;
    }


    public String getKCH() {
        return KCH == null ? "" : KCH;
    }


    public void setKCH(String KCH) {
        this.KCH = KCH;
    }


    public String getKXH() {
        return KXH == null ? "" : KXH;
    }


    public void setKXH(String KXH) {
        this.KXH = KXH;
    }


    /**
     * Returns the raw week text unparsed; splitting it into individual weeks is up to the caller.
     */
    public String getSKZC() {
        return SKZC == null ? "" : SKZC;
    }


    public void setSKZC(String SKZC) {
        this.SKZC = SKZC;
    }


    public String getSJSM() {
        return SJSM == null ? "" : SJSM;
    }


    public void setSJSM(String SJSM) {
        this.SJSM = SJSM;
    }


    public String getSKXQ() {
        return SKXQ == null ? "" : SKXQ;
    }


    public void setSKXQ(String SKXQ) {
        this.SKXQ = SKXQ;
    }


    public String getKSJC() {
        return KSJC == null ? "" : KSJC;
    }


    public void setKSJC(String KSJC) {
        this.KSJC = KSJC;
    }


    public String getJSJC() {
        return JSJC == null ? "" : JSJC;
    }


    public void setJSJC(String JSJC) {
        this.JSJC = JSJC;
    }


    public String getJASH() {
        return JASH == null ? "" : JASH;
    }


    public void setJASH(String JASH) {
        this.JASH = JASH;
    }


    public String getJSMC() {
        return JSMC == null ? "" : JSMC;
    }


    public void setJSMC(String JSMC) {
        this.JSMC = JSMC;
    }


    public String getJXLJC() {
        return JXLJC == null ? "" : JXLJC;
    }


    public void setJXLJC(String JXLJC) {
        this.JXLJC = JXLJC;
    }


    public String getXQMC() {
        return XQMC == null ? "" : XQMC;
    }


    public void setXQMC(String XQMC) {
        this.XQMC = XQMC;
    }


    public String getKCM() {
        return KCM == null ? "" : KCM;
    }


    public void setKCM(String KCM) {
        this.KCM = KCM;
    }


    public String getSKLS() {
        return SKLS == null ? "" : SKLS;
    }


    public void setSKLS(String SKLS) {
        this.SKLS = SKLS;
    }


    public String getJSH() {
        return JSH == null ? "" : JSH;
    }


    public void setJSH(String JSH) {
        this.JSH = JSH;
    }


    public String getZS() {
        return ZS == null ? "" : ZS;
    }


    /**
     * A null argument is stored as is and read back as "" by getZS, as with every other field.
     */
    public void setZS(String ZS) {
        this.ZS = ZS;
    }

}

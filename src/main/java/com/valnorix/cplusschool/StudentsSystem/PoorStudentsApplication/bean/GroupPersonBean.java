/*
 * Serializable, so the beans can travel in extras or a Bundle. Several string getters turn a
 * missing value into "" and a missing letter into "#", so sorting, grouping and matching by
 * student number never meet null there. The checked flag is UI state set by ReviewAdapter, not
 * server data.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;

/**
 * A person of a review group: name, student number, whether he applied (sfsq), pinyin for the
 * letter index, and his row positions in the full and the filtered list.
 */
public class GroupPersonBean implements Serializable {
    private String name;
    /**
     * Only 0 leaves the person's box enabled in ReviewAdapter.
     */
    private int sfsq;
    private String sutno;
    private String XMPY;
    /**
     * Selection mark that ReviewAdapter reads and sets on rows; it lives on the bean, so it
     * follows the person when the list is filtered or reordered.
     */
    private boolean checked;
    private String pinYin;
    private String pinYinHeadChar;
    /**
     * The index letter. The "#" fallback of its getter sorts last in PinyinComparator and groups
     * people without a letter under one header.
     */
    private String firstPinYin;
    private int pos;
    /**
     * Position in the filtered list, kept apart from pos so a tap on the filtered list can be
     * traced back to the full one.
     */
    private int selpos;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSfsq() {
        return sfsq;
    }

    public void setSfsq(int sfsq) {
        this.sfsq = sfsq;
    }

    public String getSutno() {
        // Returning "" lets ReviewAdapter call equals on the result without a null check.
        return sutno == null ? "" : sutno;
    }

    public void setSutno(String sutno) {
        this.sutno = sutno;
    }

    public String getXMPY() {
        return XMPY;
    }

    public void setXMPY(String XMPY) {
        this.XMPY = XMPY;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPinYin() {
        return pinYin == null ? "" : pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPinYinHeadChar() {
        return pinYinHeadChar;
    }

    public void setPinYinHeadChar(String pinYinHeadChar) {
        this.pinYinHeadChar = pinYinHeadChar;
    }

    public String getFirstPinYin() {
        return firstPinYin == null ? "#" : firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getSelpos() {
        return selpos;
    }

    public void setSelpos(int selpos) {
        this.selpos = selpos;
    }
}

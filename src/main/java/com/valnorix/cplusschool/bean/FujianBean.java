/*
 * Holds an attachment's three values with plain getters and setters and no checks.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * An attachment of a document: file name, address and download count (-1 when unknown).
 */
public class FujianBean implements Serializable {
    private String fujianname;
    private String fujianurl;
    /**
     * A plain int reads 0 until it is set, so the -1 for unknown has to be set explicitly.
     */
    private int downCount;

    public String getFujianname() {
        return fujianname;
    }

    public void setFujianname(String fujianname) {
        this.fujianname = fujianname;
    }

    public String getFujianurl() {
        return fujianurl;
    }

    public void setFujianurl(String fujianurl) {
        this.fujianurl = fujianurl;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }
}

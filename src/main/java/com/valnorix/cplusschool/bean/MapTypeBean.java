/*
 * Holds an int id and two strings. Both string getters turn null into an empty string, so a record
 * whose strings were never set reads as "" rather than null.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class MapTypeBean implements Serializable {

    private int mtid;
    private String mtname;
    private String mtdefaulturl;


    public int getMtid() {
        return mtid;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
    }

    public String getMtname() {
        return mtname == null ? "" : mtname;
    }

    public void setMtname(String mtname) {
        this.mtname = mtname;
    }

    public String getMtdefaulturl() {
        return mtdefaulturl == null ? "" : mtdefaulturl;
    }

    public void setMtdefaulturl(String mtdefaulturl) {
        this.mtdefaulturl = mtdefaulturl;
    }


}

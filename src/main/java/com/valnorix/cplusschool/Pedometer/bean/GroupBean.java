/*
 * A Serializable holder with plain getters and setters that do no checks. ROOMID is the only
 * numeric field, held as a long; GROUPNAME, DESCRIPTION, SCODE and ROOMJID are strings. Every
 * setter stores its argument as given, nulls included.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

/**
 * 群组实体类
 */
public class GroupBean implements Serializable {
    private String GROUPNAME;
    private String DESCRIPTION;
    private String SCODE;
    private long ROOMID;
    private String ROOMJID;

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public void setGROUPNAME(String GROUPNAME) {
        this.GROUPNAME = GROUPNAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getSCODE() {
        return SCODE;
    }

    public void setSCODE(String SCODE) {
        this.SCODE = SCODE;
    }

    public long getROOMID() {
        return ROOMID;
    }

    public void setROOMID(long ROOMID) {
        this.ROOMID = ROOMID;
    }

    public String getROOMJID() {
        return ROOMJID;
    }

    public void setROOMJID(String ROOMJID) {
        this.ROOMJID = ROOMJID;
    }
}

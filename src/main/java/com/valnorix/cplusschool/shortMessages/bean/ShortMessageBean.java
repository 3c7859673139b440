package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

/**
 * One sent or scheduled notice as the message lists show it: its text, send time, audit status,
 * send mode and recipient counts.
 */
public class ShortMessageBean implements Serializable {
    private String id;
    private String content;
    private long sendtime;
    private int auditstatus; //0未审核 1已审核 2审核不通过 3无需审核
    private int smstype; //1实时 2定时
    private int count_ok;
    private int count_no;
    private int type;
    private int count;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public long getSendtime() {
        return sendtime;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public int getSmstype() {
        return smstype;
    }

    public int getCount_ok() {
        return count_ok;
    }

    public int getCount_no() {
        return count_no;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Serializable record of one received text-message reply. The string getters map null to "",
 * except getFrom_num, which falls back to the sj value, so a caller gets a sender number from
 * whichever field was filled. The timestamp and state are returned exactly as stored, and each is
 * 0 when it was never set.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

//短信回复内容
public class ShortMsgReplayBean implements Serializable {
    private String from_num;//来自号码
    private String xm;
    private String delivermsg;
    private String yhbh;
    private String bm;
    private String content;
    /**
     * No unit or conversion is applied here; an unset timestamp reads as 0.
     */
    private long receive_timestamp;
    private String sj;
    /**
     * As an int field this starts at 0, so a reply that was never given a state counts as not
     * deleted.
     */
    private int state;//(0-无删除  1-逻辑删除  2-硬删除)
    public String getFrom_num() {
        // Example: from_num null and sj "123" give "123"; both null give "", because getSj maps
        // null to an empty string.
        return from_num==null?getSj():from_num;
    }

    public void setFrom_num(String from_num) {
        this.from_num = from_num;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getDelivermsg() {
        return delivermsg==null?"":delivermsg;
    }

    public void setDelivermsg(String delivermsg) {
        this.delivermsg = delivermsg;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getBm() {
        return bm==null?"":bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getContent() {
        return content==null?"":content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReceive_timestamp() {
        return receive_timestamp;
    }

    public void setReceive_timestamp(long receive_timestamp) {
        this.receive_timestamp = receive_timestamp;
    }

    public String getSj() {
        return sj==null?"":sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

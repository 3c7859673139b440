/*
 * A Serializable record behind one ranking row. FriendRankAdapter reads it to fill the row. After
 * a successful giveGoodPoint response, the adapter changes state and count in place on the shared
 * bean, so the owner of the list sees the new values.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

public class FriendRankBean implements Serializable{

    private String xm;
    private String txdz;
    private String nc;
    private int umi_stepnumber;
    private int count;//点赞人数
    /**
     * Compared with the ROLE_ID preference to find the user's own row, and passed as userId when a
     * list row opens MyStepDetailActivity.
     */
    private String yhbh;
    private String sds_code;
    /**
     * Values below 4 get a rank icon, and every value is shown as 第N名, e.g. 3 gives 第3名.
     */
    private int pm;
    private String umb_imgurl;
    /**
     * Sent as infoid with the giveGoodPoint request.
     */
    private int umi_id;
    /**
     * The adapter reads only 0 and 1 and toggles between them, and it forces the user's own row to
     * 0.
     */
    private int state;//是否给当前用户点赞

    public String getTxdz() {
        return txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public int getUmi_stepnumber() {
        return umi_stepnumber;
    }

    public void setUmi_stepnumber(int umi_stepnumber) {
        this.umi_stepnumber = umi_stepnumber;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public String getUmb_imgurl() {
        return umb_imgurl;
    }

    public void setUmb_imgurl(String umb_imgurl) {
        this.umb_imgurl = umb_imgurl;
    }

    public int getUmi_id() {
        return umi_id;
    }

    public void setUmi_id(int umi_id) {
        this.umi_id = umi_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}

/*
 * Describes one attendance item from the sign list: its id, its description, its start and end
 * times, its address, the meeting-room id, the people involved, and several int flags and counts.
 * SignListActivity fills a list of these and passes one as the "signBean" extra.
 * SignInStatisticsActivity reads that extra back with getSerializable. The String getters return
 * "" for null, and the int fields read 0 when unset.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;

/**
 * Serializable is what lets an instance be put into an Intent with putExtra and read back with
 * getSerializable between activities.
 */
public class SignBean implements Serializable{
    /**
     * SignListActivity sends this as the "signids" extra, and as "mt_id" when starting check-in.
     */
    private int ca_id; //活动id
    private String ca_describe;//考勤内容
    private String begin_time;
    private String end_time;
    private String kq_address;
    /**
     * Kept as a String; SignListActivity sends it as "mts_id" in the showCode request.
     */
    private String hys_id;//会议室id
    private String kq_yhbh;//会议负责人
    private int dq_state;// 状态
    /**
     * A primitive count, so 0 when the source gives none.
     */
    private int count; //未签到人数
    private int kq_type;//考勤类型
    private int sfqr;//是否确认
    private String th_yhbh;//参会人
    private int sfkq;   //签到状态
    private int sfxd;   //能否进行签到/签退
    /**
     * stime and etime are plain ints; this class does no parsing or range checking of them.
     */
    private int stime;  //考勤开始时间(时分格式)
    private int etime;  //考勤结束时间(时分格式)

    public int getSfxd() {
        return sfxd;
    }

    public void setSfxd(int sfxd) {
        this.sfxd = sfxd;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public int getCa_id() {
        return ca_id;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public String getCa_describe() {
        // Null becomes "", so a missing description shows as blank text rather than throwing in a
        // view.
        return ca_describe == null ? "" : ca_describe;
    }

    public void setCa_describe(String ca_describe) {
        this.ca_describe = ca_describe;
    }

    public String getBegin_time() {
        return begin_time == null ? "" : begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getKq_address() {
        return kq_address == null ? "" : kq_address;
    }

    public void setKq_address(String kq_address) {
        this.kq_address = kq_address;
    }

    public String getHys_id() {
        return hys_id == null ? "" : hys_id;
    }

    public void setHys_id(String hys_id) {
        this.hys_id = hys_id;
    }

    public String getKq_yhbh() {
        return kq_yhbh == null ? "" : kq_yhbh;
    }

    public void setKq_yhbh(String kq_yhbh) {
        this.kq_yhbh = kq_yhbh;
    }

    public int getDq_state() {
        return dq_state;
    }

    public void setDq_state(int dq_state) {
        this.dq_state = dq_state;
    }

    public int getKq_type() {
        return kq_type;
    }

    public void setKq_type(int kq_type) {
        this.kq_type = kq_type;
    }

    public int getSfqr() {
        return sfqr;
    }

    public void setSfqr(int sfqr) {
        this.sfqr = sfqr;
    }

    public String getTh_yhbh() {
        return th_yhbh == null ? "" : th_yhbh;
    }

    public void setTh_yhbh(String th_yhbh) {
        this.th_yhbh = th_yhbh;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSfkq() {
        return sfkq;
    }

    public void setSfkq(int sfkq) {
        this.sfkq = sfkq;
    }
}

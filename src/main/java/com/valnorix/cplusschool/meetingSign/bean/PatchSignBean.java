/*
 * Holds one attendee's check-in record: the two ids that link the attendee and the attendance, the
 * user number, the check-in time, a state code, the check-in or check-out content, the name and
 * the address. Every String getter returns "" instead of null, so a caller can display or compare
 * a field without checking it first.
 */
package com.valnorix.cplusschool.meetingSign.bean;

public class PatchSignBean {
    private int cc_id; //会议-参会人id
    private int ca_id;//会议-考勤id
    private String yhbh; //用户编号
    private String qd_time; //签到时间
    /**
     * A primitive int, so a record built without setting it reads 0.
     */
    private int kq_state; //状态
    private String kq_content; //签退/签到内容
    private String xm;//姓名
    private String kq_address;//考勤地址

    public int getCc_id() {
        return cc_id;
    }

    public void setCc_id(int cc_id) {
        this.cc_id = cc_id;
    }

    public int getCa_id() {
        return ca_id;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public String getYhbh() {
        // An unset field maps to "" here and in every other String getter of this class.
        return yhbh == null ?"" :yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getQd_time() {
        return qd_time == null ?"" :qd_time;
    }

    public void setQd_time(String qd_time) {
        this.qd_time = qd_time;
    }

    public int getKq_state() {
        return kq_state;
    }

    public void setKq_state(int kq_state) {
        this.kq_state = kq_state;
    }

    public String getKq_content() {
        return kq_content == null ?"" :kq_content;
    }

    public void setKq_content(String kq_content) {
        this.kq_content = kq_content;
    }

    public String getXm() {
        return xm == null ?"" :xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getKq_address() {
        return kq_address == null ?"" :kq_address;
    }

    public void setKq_address(String kq_address) {
        this.kq_address = kq_address;
    }
}

/*
 * Models a schedule response as a status string plus a list of ContentBean entries, one per
 * schedule item. Both levels are Serializable. ContentBean is a static nested class, so entries
 * can be created and passed on without an outer DaySchduleBean instance. No getter substitutes
 * defaults: strings and the list read null when unset, and numbers read 0.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class DaySchduleBean implements Serializable {
    /**
     * status : success
     * content : [{"zgh":"578","create_time":"123445","week":"3","fb_time":1554192322,
     * "rc_date":"20190604","xm":"123","rc_id":"4","rc_content":"123","rc_state":"1",
     * "sfgk":"1","sffb":"0"}]
     */

    private String status;
    /**
     * Null when never set, and otherwise the same list as stored, so callers iterating it must
     * handle null.
     */
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable{
        /**
         * zgh : 578
         * create_time : 123445 创建时间
         * week : 3 周几
         * fb_time : 1554192322 发布时间
         * rc_date : 20190604 日程日期
         * xm : 123 姓名
         * rc_id : 4 日程ID
         * rc_content : 123 内容
         * rc_state : 1 审批状态
         * sfgk : 1 是否开课
         * sffb : 0 是否发布
         */

        private String zgh;
        /**
         * The sample shows create_time, week, rc_id, rc_state, sfgk and sffb as quoted strings
         * such as "3", while these fields are long or int, so whatever fills them has to turn "3"
         * into 3.
         */
        private long create_time;
        private int week;
        private long fb_time;
        /**
         * Unlike the numeric fields, rc_date stays a String, so its digits keep their exact form,
         * including any leading zero.
         */
        private String rc_date;
        private String xm;
        private int rc_id;
        private String rc_content;
        private int rc_state;
        private int sfgk;
        private int sffb;
        /**
         * Not in the sample payload; when absent it stays 0, which is none of the listed codes 1
         * to 4, so a reader sees no valid code, not one of them by accident.
         */
        private int zx_state;//1：确认执行和任务书一致，2：进度调整，3：内容变更，4：无风险预警无调整

        /**
         * Returns the raw int with no mapping, and setZx_state accepts any value, so nothing here
         * keeps it within 1 to 4.
         */
        public int getZx_state() {
            return zx_state;
        }

        public void setZx_state(int zx_state) {
            this.zx_state = zx_state;
        }
        public int getRc_state() {
            return rc_state;
        }

        public void setRc_state(int rc_state) {
            this.rc_state = rc_state;
        }

        public int getSfgk() {
            return sfgk;
        }

        public void setSfgk(int sfgk) {
            this.sfgk = sfgk;
        }

        public String getRc_date() {
            return rc_date;
        }

        public void setRc_date(String rc_date) {
            this.rc_date = rc_date;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public long getFb_time() {
            return fb_time;
        }

        public void setFb_time(long fb_time) {
            this.fb_time = fb_time;
        }

        public String getRc_content() {
            return rc_content;
        }

        public void setRc_content(String rc_content) {
            this.rc_content = rc_content;
        }

        public String getZgh() {
            return zgh;
        }

        public void setZgh(String zgh) {
            this.zgh = zgh;
        }

        public int getSffb() {
            return sffb;
        }

        public void setSffb(int sffb) {
            this.sffb = sffb;
        }

        public int getRc_id() {
            return rc_id;
        }

        public void setRc_id(int rc_id) {
            this.rc_id = rc_id;
        }
    }
}

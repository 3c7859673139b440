/*
 * Holds a parsed reply as a list of DataBean rows, one per person in the detail list. The list
 * stays null until setData is called, so check for null before iterating.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 签到明细列表: the data array of getSignInoListDetail.
 */
public class SignListItemBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is Serializable, so a single row can be put into an Intent or Bundle extra and
     * handed to another screen. The wrapper around it is not Serializable, so pass rows, not the
     * wrapper. Every field is a String except zt.
     */
    public static class DataBean implements Serializable {
        private String zwmc;
        private String dd_name;
        private String zyjszwjbm;
        private String dwbzmc;
        private String zzmmmc;
        private String xm;
        private String qd_time;
        /**
         * The only numeric field: it reads 0 until set, whereas every String field reads null.
         */
        private int zt;
        private String yhbh;
        private String sj;

        public String getZwmc() {
            return zwmc;
        }

        public void setZwmc(String zwmc) {
            this.zwmc = zwmc;
        }

        public String getDd_name() {
            return dd_name;
        }

        public void setDd_name(String dd_name) {
            this.dd_name = dd_name;
        }

        public String getZyjszwjbm() {
            return zyjszwjbm;
        }

        public void setZyjszwjbm(String zyjszwjbm) {
            this.zyjszwjbm = zyjszwjbm;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public String getZzmmmc() {
            return zzmmmc;
        }

        public void setZzmmmc(String zzmmmc) {
            this.zzmmmc = zzmmmc;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getQd_time() {
            return qd_time;
        }

        public void setQd_time(String qd_time) {
            this.qd_time = qd_time;
        }

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
            this.zt = zt;
        }

        public String getYhbh() {
            return yhbh;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public String getSj() {
            return sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

    }
}

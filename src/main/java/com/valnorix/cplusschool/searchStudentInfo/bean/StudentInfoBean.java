/*
 * Holds the student search result list. It is a BaseListBean whose elements are DataBean records
 * with college, sex code, name, student number, class and one further string field. Each getter
 * returns "" in place of null, so callers such as SearchStudentInfoAdapter can join strings and
 * compare values without null checks. The setters store values exactly as given, null included.
 */
package com.valnorix.cplusschool.searchStudentInfo.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class StudentInfoBean extends BaseListBean<StudentInfoBean.DataBean> {
    /**
     * A single search hit. All of its fields are strings and start as null until they are set.
     */
    public static class DataBean {

        private String dwbzmc;
        /**
         * SearchStudentInfoAdapter compares this code with "1" and "2" to pick an icon.
         */
        private String xbm;
        private String sj;
        private String xm;
        private String yhbh;
        private String bjm;

        public String getDwbzmc() {
            return dwbzmc == null ? "" : dwbzmc;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public String getXbm() {
            return xbm == null ? "" : xbm;
        }

        public void setXbm(String xbm) {
            this.xbm = xbm;
        }

        public String getSj() {
            return sj == null ? "" : sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public String getXm() {
            return xm==null?"":xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getYhbh() {
            return yhbh==null?"":yhbh;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public String getBjm() {
            return bjm!=null?bjm:"";
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }
    }

}

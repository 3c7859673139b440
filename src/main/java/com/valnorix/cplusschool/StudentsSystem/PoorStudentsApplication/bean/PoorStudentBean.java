/*
 * Gson-style page of applications. Each DataBean is one application as
 * PoorStudentReviewListAdapter reads it. xm and bjm never come back null, so row text is always
 * set. The stage and result are plain ints whose meaning lives in that adapter.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.util.List;

/**
 * One page of poverty-grant applications to review (getNeedyStudentInfosByClass).
 */
public class PoorStudentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String sa_id;
        private String yhbh;
        private String xm;
        private String bjm;
        private String ds_name;
        private String ds_id;
        /**
         * Result of the review: 0 means none yet, 1 passed, and any other positive value rejected,
         * as the list adapter reads it.
         */
        private int sh_state;
        /**
         * Stage that gave the result, from 1 to 3, matching the reviewer types of the list
         * adapter.
         */
        private int sh_type;
        private int sftytj;

        public String getSa_id() {
            return sa_id;
        }

        public String getYhbh() {
            return yhbh;
        }

        /**
         * Null becomes "", so a missing name or class shows as blank text.
         */
        public String getXm() {
            return xm == null ? "" : xm;
        }

        public String getBjm() {
            return bjm == null ? "" : bjm;
        }

        public String getDs_name() {
            return ds_name;
        }

        public String getDs_id() {
            return ds_id;
        }

        public int getSh_state() {
            return sh_state;
        }

        public int getSh_type() {
            return sh_type;
        }

        public int getSftytj() {
            return sftytj;
        }
    }
}

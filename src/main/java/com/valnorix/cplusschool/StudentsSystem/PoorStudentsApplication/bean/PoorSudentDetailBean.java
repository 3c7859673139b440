/*
 * Gson-style holder for one application's detail. The single DataBean carries the student's
 * identity and contact fields, the scores as strings and the list of attached images. Unlike
 * PoorStudentBean, every getter here hands back null when the field is missing, so callers must
 * check before use.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.util.List;

/**
 * One poverty-grant application with the student's data, scores and proof images
 * (getNeedyStudentDetailByApplyID).
 */
public class PoorSudentDetailBean {
    /**
     * Only one object, not a list; it is null when the response carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String xm;
        private String dwbzmc;
        private String bjm;
        private String jg;
        private String sfzjh;
        private String jtrk;
        private String sj;
        private String csrq;
        private String xbm;
        /**
         * Both scores are kept as text, so any arithmetic needs parsing first, and that fails on
         * null or non-numeric text.
         */
        private String ac_score;
        private String sa_score_one;
        /**
         * Proof attachments; null when the response omits them, so check before looping.
         */
        private List<FjsBean> fjs;

        public String getXm() {
            return xm;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public String getBjm() {
            return bjm;
        }

        public String getJg() {
            return jg;
        }

        public String getSfzjh() {
            return sfzjh;
        }

        public String getJtrk() {
            return jtrk;
        }

        public String getSj() {
            return sj;
        }

        public String getCsrq() {
            return csrq;
        }

        public String getXbm() {
            return xbm;
        }

        public String getAc_score() {
            return ac_score;
        }

        public String getSa_score_one() {
            return sa_score_one;
        }

        public List<FjsBean> getFjs() {
            return fjs;
        }

        /**
         * One attachment: its numeric id and the URL of the image to load.
         */
        public static class FjsBean {
            private int aa_id;
            private String aa_url;

            public int getAa_id() {
                return aa_id;
            }

            public String getAa_url() {
                return aa_url;
            }
        }
    }
}

/*
 * Holds a status string and a list of entry records, each a flat set of string, int and Object
 * properties, with plain getters and setters and no other logic. The outer class and its nested
 * entry class are both Serializable, so a whole instance, list included, can travel through Java
 * serialization; nothing is validated, defaulted or copied on the way in or out.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class IssueDetailListBean implements Serializable {

    private String status;
    /**
     * Stays null until setContent is called; the getter hands back the same list reference it was
     * given, so changes made through it show up in this bean.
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

    /**
     * Serializable as well, because serializing the outer bean also serializes every element of
     * its content list.
     */
    public static class ContentBean implements Serializable {
        private String oi_id;
        private String sbbm;
        private String sbbm_name;
        private String biaoti;
        private String yiti;
        private String sbsj;
        private String hbrid;
        /**
         * The int fields px, fj_count and count read as 0 when never set, while the String fields,
         * hyxx and hyxx_name included, read as null; no getter here substitutes a default.
         */
        private int px;
        /**
         * Typed as Object, so any value can be stored; Java serialization of the bean throws
         * NotSerializableException if the stored object is not itself Serializable, and the same
         * holds for sqr below.
         */
        private Object sqrid;
        private  int fj_count;
        private Object sqr;
        private String hbr;
        private String lxbmhry;
        private String hyxx;
        private String hyxx_name;
        private int count;

        public String getHyxx() {
            return hyxx;
        }

        public void setHyxx(String hyxx) {
            this.hyxx = hyxx;
        }

        public String getHyxx_name() {
            return hyxx_name;
        }

        public void setHyxx_name(String hyxx_name) {
            this.hyxx_name = hyxx_name;
        }

        public String getLxbmhry() {
            return lxbmhry;
        }

        public void setLxbmhry(String lxbmhry) {
            this.lxbmhry = lxbmhry;
        }

        public Object getSqrid() {
            return sqrid;
        }

        public void setSqrid(Object sqrid) {
            this.sqrid = sqrid;
        }

        public int getPx() {
            return px;
        }

        public void setPx(int px) {
            this.px = px;
        }

        public String getOi_id() {
            return oi_id;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public String getSbbm() {
            return sbbm;
        }

        public void setSbbm(String sbbm) {
            this.sbbm = sbbm;
        }

        public String getSbbm_name() {
            return sbbm_name;
        }

        public void setSbbm_name(String sbbm_name) {
            this.sbbm_name = sbbm_name;
        }

        public String getSbsj() {
            return sbsj;
        }

        public void setSbsj(String sbsj) {
            this.sbsj = sbsj;
        }

        public String getHbrid() {
            return hbrid;
        }

        public void setHbrid(String hbrid) {
            this.hbrid = hbrid;
        }

        public Object getSqr() {
            return sqr;
        }

        public void setSqr(Object sqr) {
            this.sqr = sqr;
        }

        public String getHbr() {
            return hbr;
        }

        public void setHbr(String hbr) {
            this.hbr = hbr;
        }

        public String getBiaoti() {
            return biaoti;
        }

        public void setBiaoti(String biaoti) {
            this.biaoti = biaoti;
        }

        public String getYiti() {
            return yiti;
        }

        public void setYiti(String yiti) {
            this.yiti = yiti;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getFj_count() {
            return fj_count;
        }

        public void setFj_count(int fj_count) {
            this.fj_count = fj_count;
        }
    }
}

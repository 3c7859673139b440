/*
 * Carries one comment record plus, in commentuserid, a list of nested records that share its core
 * fields and add hfnc, cdi_id and txdz. Both classes implement Serializable, so serializing a
 * CommentBean also serializes its list. That works only when the list instance itself is
 * serializable.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

    private String nc;
    private String dri_yhbh;
    private String dri_content;
    /**
     * A primitive int, so it reads 0 until setDri_id is called.
     */
    private int dri_id;
    private String create_time;
    /**
     * Stays null until setCommentuserid is called, so callers that iterate it must check for null.
     */
    private List<CommentuseridBean> commentuserid;

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getDri_yhbh() {
        // Only this getter and the nested getters for dri_yhbh, cdi_id and txdz turn null into an
        // empty string. The getters for nc, dri_content, create_time and hfnc return null
        // unchanged.
        return dri_yhbh==null?"":dri_yhbh;
    }

    public void setDri_yhbh(String dri_yhbh) {
        this.dri_yhbh = dri_yhbh;
    }

    public String getDri_content() {
        return dri_content;
    }

    public void setDri_content(String dri_content) {
        this.dri_content = dri_content;
    }

    public int getDri_id() {
        return dri_id;
    }

    public void setDri_id(int dri_id) {
        this.dri_id = dri_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<CommentuseridBean> getCommentuserid() {
        return commentuserid;
    }

    public void setCommentuserid(List<CommentuseridBean> commentuserid) {
        this.commentuserid = commentuserid;
    }

    /**
     * One entry of the parent's commentuserid list. It holds no reference back to the CommentBean
     * that contains it.
     */
    public static class CommentuseridBean implements Serializable{

        private String nc;
        private String dri_yhbh;
        private String dri_content;
        private int dri_id;
        private String hfnc;
        private String create_time;
        /**
         * Stored as a String here, unlike the int dri_id, so comparisons against it need equals
         * rather than ==.
         */
        private String cdi_id;
        private String txdz;

        public String getNc() {
            return nc;
        }

        public void setNc(String nc) {
            this.nc = nc;
        }

        public String getDri_yhbh() {
            return dri_yhbh==null?"":dri_yhbh;
        }

        public void setDri_yhbh(String dri_yhbh) {
            this.dri_yhbh = dri_yhbh;
        }

        public String getDri_content() {
            return dri_content;
        }

        public void setDri_content(String dri_content) {
            this.dri_content = dri_content;
        }

        public int getDri_id() {
            return dri_id;
        }

        public void setDri_id(int dri_id) {
            this.dri_id = dri_id;
        }

        public String getHfnc() {
            return hfnc;
        }

        public void setHfnc(String hfnc) {
            this.hfnc = hfnc;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCdi_id() {
            return cdi_id==null?"":cdi_id;
        }

        public void setCdi_id(String cdi_id) {
            this.cdi_id = cdi_id;
        }

        public String getTxdz() {
            return txdz==null?"":txdz;
        }

        public void setTxdz(String txdz) {
            this.txdz = txdz;
        }
    }
}

/*
 * Holds a status string and a list of entries, each with ten String properties, two int properties
 * and a boolean selection flag, all reached through getters and setters with no validation. The
 * selection flag starts false and changes only through setSelected. Both classes are Serializable
 * so an instance and its list can be serialized in one piece.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class NoteUserBean implements Serializable {

    private String status;
    /**
     * Null until set; the getter returns the stored list itself, so marking entries selected
     * through it changes this bean's entries.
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

    public static class ContentBean  implements Serializable{

        private String ssyjdwm;
        private String xm;
        private String dzzwm;
        private String lxfs;
        private String bm;
        /**
         * Stored and returned exactly as given, and included whenever the entry is serialized,
         * since it is not marked transient.
         */
        private String password;
        private String zgh;
        private int sfsgly;
        private String sds_code;
        private String dzzwjbm;
        private int xbm;
        private String yx;
        /**
         * Defaults to false for every new entry; a serialized entry keeps whatever value was last
         * set through setSelected.
         */
        private boolean isSelected;

        public String getDzzwm() {
            return dzzwm;
        }

        public void setDzzwm(String dzzwm) {
            this.dzzwm = dzzwm;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getXbm() {
            return xbm;
        }

        public void setXbm(int xbm) {
            this.xbm = xbm;
        }

        public int getSfsgly() {
            return sfsgly;
        }

        public void setSfsgly(int sfsgly) {
            this.sfsgly = sfsgly;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getSds_code() {
            return sds_code;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        public String getZgh() {
            return zgh;
        }

        public void setZgh(String zgh) {
            this.zgh = zgh;
        }

        public String getBm() {
            return bm;
        }

        public void setBm(String bm) {
            this.bm = bm;
        }

        public String getLxfs() {
            return lxfs;
        }

        public void setLxfs(String lxfs) {
            this.lxfs = lxfs;
        }

        public String getSsyjdwm() {
            return ssyjdwm;
        }

        public void setSsyjdwm(String ssyjdwm) {
            this.ssyjdwm = ssyjdwm;
        }

        public String getYx() {
            return yx;
        }

        public void setYx(String yx) {
            this.yx = yx;
        }

        public String getDzzwjbm() {
            return dzzwjbm;
        }

        public void setDzzwjbm(String dzzwjbm) {
            this.dzzwjbm = dzzwjbm;
        }

        /**
         * Follows the boolean accessor form isSelected and setSelected, so accessor-based tools
         * see the property as selected while the field itself is named isSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}

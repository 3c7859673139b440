/*
 * Holds a status string and a list of entries, each with three int and three String properties,
 * exposed only through plain getters and setters. Both classes are Serializable so the outer bean
 * and every entry in its list can be serialized together.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class NoteListBean implements Serializable {

    private String status;
    /**
     * Null until setContent is called; getContent returns the stored reference, not a copy.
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
         * ni_id, state and sfmrtj read as 0 when unset; the String fields read as null because no
         * getter substitutes a default.
         */
        private int ni_id;
        private String ni_name;
        private String t_name;
        private String ni_xh;
        private int state;
        private int sfmrtj;

        public int getNi_id() {
            return ni_id;
        }

        public void setNi_id(int ni_id) {
            this.ni_id = ni_id;
        }

        public String getNi_name() {
            return ni_name;
        }

        public void setNi_name(String ni_name) {
            this.ni_name = ni_name;
        }

        public String getT_name() {
            return t_name;
        }

        public void setT_name(String t_name) {
            this.t_name = t_name;
        }

        public String getNi_xh() {
            return ni_xh;
        }

        public void setNi_xh(String ni_xh) {
            this.ni_xh = ni_xh;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getSfmrtj() {
            return sfmrtj;
        }

        public void setSfmrtj(int sfmrtj) {
            this.sfmrtj = sfmrtj;
        }
    }
}

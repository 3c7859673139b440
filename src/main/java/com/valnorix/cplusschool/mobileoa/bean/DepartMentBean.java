/*
 * Models a response made of a status plus a list of ContentBean entries, with Gson's
 * SerializedName tying each JSON key to a field. The annotations let sds_code and out_name land in
 * the camelCase fields sdsCode and outName. They also keep the wire names fixed if a field is
 * renamed. ContentBean additionally holds a selection flag that no annotation maps.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DepartMentBean implements Serializable {
    /**
     * status : success
     * content : [{"sds_code":"...","yhbh":"...","state":1,"out_name":"..."}]
     */

    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "content")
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

    public static class ContentBean implements Serializable {
        /**
         * sds_code : 部门编码
         * yhbh : 用户编号
         * state : 1
         * out_name : 部门名称
         */

        @SerializedName(value = "sds_code")
        private String sdsCode;
        @SerializedName(value = "yhbh")
        private String yhbh;
        @SerializedName(value = "out_name")
        private String outName;
        @SerializedName(value = "state")
        private int state;
        /**
         * Not part of the sample payload, so after parsing it stays false until setSelected is
         * called; it is carried along when the bean is serialized.
         */
        private boolean isSelected;

        public String getSdsCode() {
            return sdsCode;
        }

        public void setSdsCode(String sdsCode) {
            this.sdsCode = sdsCode;
        }

        public String getOutName() {
            return outName;
        }

        public void setOutName(String outName) {
            this.outName = outName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getYhbh() {
            return yhbh;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The parameter is named selected and the field isSelected, so the assignment needs no
         * this qualifier.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}

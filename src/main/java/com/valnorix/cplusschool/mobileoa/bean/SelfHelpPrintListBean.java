/*
 * Models a list response made of a code, a message and a list of print entries. Each entry
 * describes one item with ids, a title, content, two counts, a printer number, timestamps and a
 * checked flag. Unlike most beans here, every getter returns the stored value as is, so strings
 * and the list can come back null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class SelfHelpPrintListBean implements Serializable{

    /**
     * code and msg are Strings rather than numbers, so callers compare them as text.
     */
    private String code;
    private String msg;
    /**
     * Null until set, so a caller should check it before iterating or reading its size.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One print entry in the response list. Its isChecked flag is separate from the data fields
     * and starts as false.
     */
    public static class DataBean implements Serializable{
        private String sds_code;
        private String ap_id;
        private String yhbh;
        private String ap_title;
        private String oi_id;
        private String ap_content;
        /**
         * xy_num and dy_num are ints and read as 0 when never set.
         */
        private int xy_num;
        private int dy_num;
        private String dyj_bh;
        private String create_time;
        /**
         * Typed Object, so any value type can be stored here, null included. A caller must check
         * the runtime type before casting.
         */
        private Object dy_time;
        /**
         * Defaults to false, and it is exposed through isChecked() and setChecked() in the boolean
         * JavaBean style.
         */
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getAp_id() {
            return ap_id;
        }

        public void setAp_id(String ap_id) {
            this.ap_id = ap_id;
        }

        public String getOi_id() {
            return oi_id;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public String getYhbh() {
            return yhbh;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public String getSds_code() {
            return sds_code;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        public String getAp_title() {
            return ap_title;
        }

        public void setAp_title(String ap_title) {
            this.ap_title = ap_title;
        }

        public String getAp_content() {
            return ap_content;
        }

        public void setAp_content(String ap_content) {
            this.ap_content = ap_content;
        }

        public int getXy_num() {
            return xy_num;
        }

        public void setXy_num(int xy_num) {
            this.xy_num = xy_num;
        }

        public int getDy_num() {
            return dy_num;
        }

        public void setDy_num(int dy_num) {
            this.dy_num = dy_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Returns the raw Object without conversion, so the caller decides how to read it.
         */
        public Object getDy_time() {
            return dy_time;
        }

        public void setDy_time(Object dy_time) {
            this.dy_time = dy_time;
        }

        public String getDyj_bh() {
            return dyj_bh;
        }

        public void setDyj_bh(String dyj_bh) {
            this.dyj_bh = dyj_bh;
        }
    }
}

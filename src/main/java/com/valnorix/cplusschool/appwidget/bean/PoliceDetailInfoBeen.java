/*
 * Models a server reply for one alarm in three levels. An envelope holds code, msg and data; a
 * DataBeanX record holds the alarm's person and contact fields plus a list; and each DataBean
 * entry is one capture with an address, two image URLs, a coordinate and a recording time.
 * PoliceDetailAdapter binds the DataBean list. Every level implements Serializable, because
 * serializing the envelope also serializes the record and each list element, and would otherwise
 * fail with NotSerializableException.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;
import java.util.List;

public class PoliceDetailInfoBeen implements Serializable{

    private String code;
    private String msg;
    private DataBeanX data;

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

    /**
     * Null until set, so check it before reaching the record or its list.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Unlike in PoliceDatailBeen, ari_id and ari_status are ints and ari_createtime is a double
     * here, so values cannot move between the two beans without conversion.
     */
    public static class DataBeanX implements Serializable{

        private int ari_id;
        private double ari_createtime;
        private String ari_yhbh;
        private String xm;
        private String ari_scode;
        private int ari_status;
        private String bjm;
        private String pec_contacts;
        private String pec_phone;
        private String dwbzmc;
        private String zymc;
        private String fdy_xm;
        private String fdy_sj;
        private String sj;
        private List<DataBean> data;

        /**
         * The only getter at this level that maps null to ""; the other reference-type getters
         * return the field unchanged, null included.
         */
        public String getSj() {
            return sj == null ? "" : sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public int getAri_id() {
            return ari_id;
        }

        public void setAri_id(int ari_id) {
            this.ari_id = ari_id;
        }

        public double getAri_createtime() {
            return ari_createtime;
        }

        public void setAri_createtime(double ari_createtime) {
            this.ari_createtime = ari_createtime;
        }

        public String getAri_yhbh() {
            return ari_yhbh;
        }

        public void setAri_yhbh(String ari_yhbh) {
            this.ari_yhbh = ari_yhbh;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getAri_scode() {
            return ari_scode;
        }

        public void setAri_scode(String ari_scode) {
            this.ari_scode = ari_scode;
        }

        public int getAri_status() {
            return ari_status;
        }

        public void setAri_status(int ari_status) {
            this.ari_status = ari_status;
        }

        /**
         * Declared to return Object although the field and setter are String, so callers need a
         * cast or toString() to use it as text.
         */
        public Object getBjm() {
            return bjm;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public String getPec_contacts() {
            return pec_contacts;
        }

        public void setPec_contacts(String pec_contacts) {
            this.pec_contacts = pec_contacts;
        }

        public String getPec_phone() {
            return pec_phone;
        }

        public void setPec_phone(String pec_phone) {
            this.pec_phone = pec_phone;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public String getZymc() {
            return zymc;
        }

        public void setZymc(String zymc) {
            this.zymc = zymc;
        }

        public String getFdy_xm() {
            return fdy_xm;
        }

        public void setFdy_xm(String fdy_xm) {
            this.fdy_xm = fdy_xm;
        }

        public String getFdy_sj() {
            return fdy_sj;
        }

        public void setFdy_sj(String fdy_sj) {
            this.fdy_sj = fdy_sj;
        }

        /**
         * Null until set; iterating it without a check throws NullPointerException.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One capture within the alarm. PoliceDetailAdapter reads the address, both images and the
         * recording time from it.
         */
        public static class DataBean implements Serializable{
            /**
             * Defaults to false and changes only through setStart; PoliceDetailAdapter does not
             * read it.
             */
            private boolean isStart;

            public boolean isStart() {
                return isStart;
            }

            public void setStart(boolean start) {
                isStart = start;
            }

            private int adr_id;
            private int ari_id;
            /**
             * When this is empty or null, the adapter shows palybtn and hides callpoli_3line and
             * timeshow; otherwise it does the reverse.
             */
            private String adr_address;
            /**
             * An empty or null image URL makes the adapter clear its image view instead of loading
             * one.
             */
            private String adr_qimage;
            private String adr_himage;
            private String adr_coordinate;
            /**
             * Must contain a '.', because the adapter cuts the text at its last one before
             * formatting.
             */
            private String adr_recordingtime;

            public int getAdr_id() {
                return adr_id;
            }

            public void setAdr_id(int adr_id) {
                this.adr_id = adr_id;
            }

            public int getAri_id() {
                return ari_id;
            }

            public void setAri_id(int ari_id) {
                this.ari_id = ari_id;
            }

            public String getAdr_address() {
                return adr_address;
            }

            public void setAdr_address(String adr_address) {
                this.adr_address = adr_address;
            }

            public String getAdr_qimage() {
                return adr_qimage;
            }

            public void setAdr_qimage(String adr_qimage) {
                this.adr_qimage = adr_qimage;
            }

            public String getAdr_himage() {
                return adr_himage;
            }

            public void setAdr_himage(String adr_himage) {
                this.adr_himage = adr_himage;
            }

            public String getAdr_coordinate() {
                return adr_coordinate;
            }

            public void setAdr_coordinate(String adr_coordinate) {
                this.adr_coordinate = adr_coordinate;
            }

            public String getAdr_recordingtime() {
                return adr_recordingtime;
            }

            public void setAdr_recordingtime(String adr_recordingtime) {
                this.adr_recordingtime = adr_recordingtime;
            }
        }
    }
}

/*
 * Wraps a flow-detail response: a status and one ContentBean that holds counters, a message, two
 * lists of FlowDetailBean rows and a fjbObjBean object. getStatus returns "" for null, while
 * everything inside ContentBean is returned raw, so its lists and message may be null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FlowDetailNewListBean implements Serializable{

    private String status;
    private ContentBean content;

    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * ContentBean is not static, so each instance holds a hidden reference to an enclosing
     * FlowDetailNewListBean. Creating one needs an outer instance, and Java serialization of a
     * ContentBean writes that outer object too.
     */
    public class ContentBean implements Serializable{
        private int issendsms;
        private int state;
        private int fjcount;
        /**
         * data and fjbdata hold the same row type, so each row in either list picks header or
         * content layout through its own getItemType.
         */
        private List<FlowDetailBean> data;
        private List<FlowDetailBean> fjbdata;
        private fjbObjBean fjbdatanew;
        private String tsmess;

        public int getFjcount() {
            return fjcount;
        }

        public void setFjcount(int fjcount) {
            this.fjcount = fjcount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<FlowDetailBean> getData() {
            return data;
        }

        public void setData(List<FlowDetailBean> data) {
            this.data = data;
        }

        public List<FlowDetailBean> getFjbdata() {
            return fjbdata;
        }

        public void setFjbdata(List<FlowDetailBean> fjbdata) {
            this.fjbdata = fjbdata;
        }

        public fjbObjBean getFjbdatanew() {
            return fjbdatanew;
        }

        public void setFjbdatanew(fjbObjBean fjbdatanew) {
            this.fjbdatanew = fjbdatanew;
        }

        public int getIssendsms() {
            return issendsms;
        }

        public void setIssendsms(int issendsms) {
            this.issendsms = issendsms;
        }

        public String getTsmess() {
            return tsmess;
        }

        public void setTsmess(String tsmess) {
            this.tsmess = tsmess;
        }
    }
}

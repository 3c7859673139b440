/*
 * Models a two-level timeline in which a list of TimeBean groups each share one create_time and
 * hold a list of DataBean entries. Each entry carries its own states, a name, a node id and name,
 * a count, users, a duration, an attachment count with details, an urgency level and an electronic
 * signature. Lists and most strings are returned as stored and may be null. dzqm is the exception,
 * since its getter turns null into "".
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 时间流程获取
 */
public class TimeFlowListBean implements Serializable {


    /**
     * Null until set, so a caller iterating the timeline must check it first.
     */
    private List<TimeBean> time;

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    /**
     * One group of entries under a single create_time. Each entry also carries its own
     * create_time, and nothing here keeps the two equal.
     */
    public static class TimeBean implements Serializable {

        private String create_time;
        /**
         * Null until set, the same as the outer list.
         */
        private List<DataBean> data;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry in the timeline, such as a single handling record within its group.
         */
        public static class DataBean implements Serializable {
            private int oi_state;
            /**
             * Because this is an int, an unset value reads as 0 and so falls into the first case
             * of the mapping noted beside it.
             */
            private int oh_state;//0同意1不同意(打回2废弃)
            private String xm;
            private String create_time;
            private String oh_descrite;//显示
            /**
             * ni_id and ni_name are stored independently, so nothing here ties the id to the name.
             */
            private int ni_id;
            private String ni_name;
            private int count;
            private String users;
            /**
             * Stored as a float, so fractional durations are kept, with float precision.
             */
            private float last_time;//时长
            /**
             * fj_count and the accessory list are set separately, and nothing keeps the count
             * equal to the list size.
             */
            private int fj_count;//附件
            private int jb_state;//重要缓急
            /**
             * Null until set, even when fj_count is above 0.
             */
            private List<AccessoryBean> accessory;//附件详细信息
            private String dzqm;//电子签名

            public int getOi_state() {
                return oi_state;
            }

            public void setOi_state(int oi_state) {
                this.oi_state = oi_state;
            }

            public int getOh_state() {
                return oh_state;
            }

            public void setOh_state(int oh_state) {
                this.oh_state = oh_state;
            }

            public String getXm() {
                return xm;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getOh_descrite() {
                return oh_descrite;
            }

            public void setOh_descrite(String oh_descrite) {
                this.oh_descrite = oh_descrite;
            }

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

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getUsers() {
                return users;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public float getLast_time() {
                return last_time;
            }

            public void setLast_time(float last_time) {
                this.last_time = last_time;
            }

            public int getFj_count() {
                return fj_count;
            }

            public void setFj_count(int fj_count) {
                this.fj_count = fj_count;
            }

            public int getJb_state() {
                return jb_state;
            }

            public void setJb_state(int jb_state) {
                this.jb_state = jb_state;
            }

            public List<AccessoryBean> getAccessory() {
                return accessory;
            }

            public void setAccessory(List<AccessoryBean> accessory) {
                this.accessory = accessory;
            }

            /**
             * This is the only getter in this file that replaces null with "".
             */
            public String getDzqm() {
                return dzqm == null ? "" : dzqm;
            }

            public void setDzqm(String dzqm) {
                this.dzqm = dzqm;
            }
        }
    }
}

/*
 * Holds the lottery event list parsed from the server reply: data is a list of events, each with
 * an id, a name, and start and end times kept as text without any parsing here.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

import java.util.List;

/**
 * The lottery events (showLuckyActivityList).
 */
public class ActivityEventBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /** "yyyy-MM-dd HH:mm". */
        private String startTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}

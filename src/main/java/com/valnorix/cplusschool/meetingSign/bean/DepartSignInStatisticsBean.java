/*
 * Holds a parsed reply as a list of DataBean rows, each with two strings and a count. The list
 * stays null until setData is called.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.util.List;

/**
 * 各部门签到统计: the data array of getDepartSignInStatistics.
 */
public class DepartSignInStatisticsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String dwdm;
        private String dwbzmc;
        /**
         * An int, so it reads 0 until set, while the two strings read null.
         */
        private int count;

        public String getDwdm() {
            return dwdm;
        }

        public void setDwdm(String dwdm) {
            this.dwdm = dwdm;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
}

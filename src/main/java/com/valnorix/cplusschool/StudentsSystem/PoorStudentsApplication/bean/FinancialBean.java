/*
 * Gson-style holder for the grants a reviewer can pick. Its data list has one DataBean per grant.
 * The getters hand back the raw fields, nulls included.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.util.List;

/**
 * The grants a reviewer can assign (getFinancial): id, name and time.
 */
public class FinancialBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One grant: ds_id identifies it, ds_name is its label, and time is kept as sent.
     */
    public static class DataBean {
        private String ds_id;
        private String ds_name;
        private int time;

        public String getDs_id() {
            return ds_id;
        }

        public String getDs_name() {
            return ds_name;
        }

        public int getTime() {
            return time;
        }
    }
}

package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.util.List;

/**
 * The rows of a new student's digital student card: a label and its value each.
 */
public class DigitalCardBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

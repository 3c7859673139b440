/*
 * Holds one student's detail as it comes from a response: header fields in data, plus tabs that
 * each have a title and a list of items. Items carry a type, a title, a subtitle and a function
 * id. getType and getFunctionID turn null into "", so callers can compare them directly. Other
 * getters pass null through when a field is missing.
 */
package com.valnorix.cplusschool.searchStudentInfo.bean;

import java.util.List;

/**
 * One student's detail (queryStudentDetailInfo): header fields and tabs of rows, each row a call,
 * copy or function action.
 */
public class StudentDetailInfoBean {
    /**
     * Null when the response has no data object; callers must check before reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String photo;
        private String xbm;
        private String name;
        private String stuNo;
        private String dwmc;
        private String bjm;
        /**
         * May be null when the response has no tabs.
         */
        private List<TabBean> tab;

        public String getPhoto() {
            return photo;
        }

        public String getXbm() {
            return xbm;
        }

        public String getName() {
            return name;
        }

        public String getStuNo() {
            return stuNo;
        }

        public String getDwmc() {
            return dwmc;
        }

        public String getBjm() {
            return bjm;
        }

        public List<TabBean> getTab() {
            return tab;
        }

        public static class TabBean {
            private String tabTitle;
            /**
             * May be null for a tab without items.
             */
            private List<ItemsBean> items;

            public String getTabTitle() {
                return tabTitle;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String type;
                private String title;
                private String subTitle;
                private String functionID;

                public String getType() {
                    // Returns "" instead of null, so calls like getType().equals(...) cannot
                    // throw.
                    return type == null ? "" : type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getFunctionID() {
                    // Gives "" when the field is absent, like getType.
                    return functionID == null ? "" : functionID;
                }
            }
        }
    }
}

/*
 * Holds the review list as parsed: data, then users, each with a name, zgh, a unit name and photo
 * entries carrying an int ri_state. Besides the parsed fields, each user has a checked flag that
 * the review screen toggles. A new parse creates new objects, so the flag does not survive a
 * reload.
 */
package com.valnorix.cplusschool.faceDetection.bean;

import java.util.List;

/**
 * The face-photo review list: each user with the photos they uploaded (state 0 pending, 1
 * approved, 2 rejected).
 */
public class PhotoGraph {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UsersBean> users;

        public List<UsersBean> getUsers() {
            return users;
        }

        public static class UsersBean {
            private String xm;
            private String zgh;
            private String dwbzmc;
            private List<UrlBean> url;
            /**
             * False by default; only setChecked and parsing change it.
             */
            private boolean checked;

            public String getXm() {
                return xm;
            }

            public String getZgh() {
                return zgh;
            }

            public String getDwbzmc() {
                return dwbzmc;
            }

            public List<UrlBean> getUrl() {
                return url;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public static class UrlBean {
                /**
                 * Reads 0 when the answer leaves it out.
                 */
                private int ri_state;

                public int getRi_state() {
                    return ri_state;
                }
            }
        }
    }
}

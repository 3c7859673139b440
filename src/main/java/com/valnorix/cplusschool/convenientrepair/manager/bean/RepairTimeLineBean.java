/*
 * Holds a ticket's timeline as parsed: a list of steps, each with a creation time, hour, text and
 * state, all kept as strings, plus two lists of people, each person with a name and a phone
 * number. The two person classes have the same fields but are separate types, so one list cannot
 * be passed where the other is expected. Every field has only a getter and stays null when the
 * answer leaves it out.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** getTimLine's answer: the steps of a ticket, each with the in-house and outside staff to call. */
public class RepairTimeLineBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String create_time;
        private String hour;
        private String content;
        private String state;
        private List<XnUsersBean> xn_users;
        private List<XwUsersBean> xw_users;

        public String getCreate_time() {
            return create_time;
        }

        public String getHour() {
            return hour;
        }

        public String getContent() {
            return content;
        }

        public String getState() {
            return state;
        }

        public List<XnUsersBean> getXn_users() {
            return xn_users;
        }

        public List<XwUsersBean> getXw_users() {
            return xw_users;
        }

        public static class XnUsersBean {
            private String xm;
            private String sj;

            public String getXm() {
                return xm;
            }

            public String getSj() {
                return sj;
            }
        }

        public static class XwUsersBean {
            private String xm;
            private String sj;

            public String getXm() {
                return xm;
            }

            public String getSj() {
                return sj;
            }
        }
    }
}

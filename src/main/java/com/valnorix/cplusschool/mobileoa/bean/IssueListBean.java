/*
 * Holds the issue-list reply as read-only data: a status plus one ContentBean per issue, each with
 * an id and a name.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: the issues (议题). */
public class IssueListBean implements Serializable {
    private String status;
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        /**
         * An int, so it reads 0 when the reply never set it.
         */
        private int idi_id;
        private String idi_name;

        public int getIdi_id() {
            return idi_id;
        }

        public String getIdi_name() {
            return idi_name;
        }
    }
}

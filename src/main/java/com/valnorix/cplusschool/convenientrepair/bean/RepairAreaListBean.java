/*
 * A two-level answer: content lists the buildings, and each building's shdnames lists its floors
 * as RepairAreaBean. Each list is null until set, so check it before iterating.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.util.List;

/** The buildings of a repair type, each with its floors. */
public class RepairAreaListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String ca_id;
        private String ca_name;
        private List<RepairAreaBean> shdnames;

        public String getCa_id() {
            return ca_id;
        }

        public String getCa_name() {
            return ca_name;
        }

        public List<RepairAreaBean> getShdnames() {
            return shdnames;
        }
    }
}

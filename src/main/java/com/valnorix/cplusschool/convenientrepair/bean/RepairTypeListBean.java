/*
 * Holds the parsed answer of the repair-type lookup as a two-level tree: each top entry has an id,
 * a name and child entries with the same id and name but no children of their own. There are only
 * getters, so each field keeps what parsing put in it and stays null where the answer left a key
 * out.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.util.List;

/** getArea's answer: the repair types, each with its detailed types. */
public class RepairTypeListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String ra_id;
        private String ra_name;
        private List<ChildrenBean> children;

        public String getRa_id() {
            return ra_id;
        }

        public String getRa_name() {
            return ra_name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            private String ra_id;
            private String ra_name;

            public String getRa_id() {
                return ra_id;
            }

            public String getRa_name() {
                return ra_name;
            }
        }
    }
}

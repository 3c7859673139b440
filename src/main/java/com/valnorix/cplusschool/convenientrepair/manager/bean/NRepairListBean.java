/*
 * Wraps an answer whose content is an object holding a url string beside the ticket list; content,
 * url and data stay null when the answer leaves them out.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** getInfoToAdminList's answer when its content is an object {url, data}. */
public class NRepairListBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String url;
        private List<RepairBean> data;

        public String getUrl() {
            return url;
        }

        public List<RepairBean> getData() {
            return data;
        }
    }
}

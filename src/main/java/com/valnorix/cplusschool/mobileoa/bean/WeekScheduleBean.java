/*
 * Read-only holder for the list of published week schedules: a status plus one ContentBean per
 * schedule, with getters only.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: the published week schedules. */
public class WeekScheduleBean implements Serializable {
    private String status;
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One published schedule; every field is a String, including id and fb_time, so nothing here
     * parses either of them.
     */
    public static class ContentBean implements Serializable {
        private String id;
        private String title;
        private String bz;
        private String fb_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBz() {
            return bz;
        }

        public String getFb_time() {
            return fb_time;
        }
    }
}

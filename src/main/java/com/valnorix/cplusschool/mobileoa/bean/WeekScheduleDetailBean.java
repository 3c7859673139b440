/*
 * Read-only holder for one week's schedule, nested in three levels. The reply's content object
 * wraps a data list of rows. Each row carries rc_date, xm and a title marker, plus the sw_date and
 * xw_date entry lists.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: one week's schedule, a row per day title or per person. */
public class WeekScheduleDetailBean implements Serializable {
    private String status;
    private ContentBean content;

    public String getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * Here content is a single object rather than a list as in the other replies, and the rows sit
     * under its data field.
     */
    public static class ContentBean implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String rc_date;
            private String xm;
            /**
             * A boolean defaults to false, so a row whose reply omits it reads as a person row
             * rather than a day title.
             */
            private boolean isTitle;
            private List<SwDateBean> sw_date;
            private List<XwDateBean> xw_date;

            public String getRc_date() {
                return rc_date;
            }

            public String getXm() {
                return xm;
            }

            public boolean isTitle() {
                return isTitle;
            }

            public List<SwDateBean> getSw_date() {
                return sw_date;
            }

            public List<XwDateBean> getXw_date() {
                return xw_date;
            }

            /**
             * SwDateBean and XwDateBean have identical fields but are separate types, so a list of
             * one cannot be assigned to the other.
             */
            public static class SwDateBean implements Serializable {
                private String rc_content;
                /**
                 * An int, so it reads 0 when never set.
                 */
                private int zx_state;

                public String getRc_content() {
                    return rc_content;
                }

                public int getZx_state() {
                    return zx_state;
                }
            }

            public static class XwDateBean implements Serializable {
                private String rc_content;
                private int zx_state;

                public String getRc_content() {
                    return rc_content;
                }

                public int getZx_state() {
                    return zx_state;
                }
            }
        }
    }
}

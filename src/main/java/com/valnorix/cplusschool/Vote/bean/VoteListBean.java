/*
 * Holds one showVotePartInByUserid answer: the page's polls and the server's time. VoteFragment
 * appends data to its own list and passes currenttime to VoteListAdapter. The fields are only read
 * here; the only setters are AnswersBean's.
 */
package com.valnorix.cplusschool.Vote.bean;

import java.util.List;

/**
 * One page of polls (showVotePartInByUserid) and the server's current time, which tells running
 * polls from ended ones.
 */
public class VoteListBean {
    private List<DataBean> data;
    /**
     * Kept as the server's string. VoteFragment hands it on unparsed after every answer whose data
     * list is present.
     */
    private String currenttime;

    public List<DataBean> getData() {
        return data;
    }

    public String getCurrenttime() {
        return currenttime;
    }

    public static class DataBean {
        private String vi_id;
        private String vi_title;
        private String vi_content;
        /** 1 and 2 single choice, 3 and 4 multiple choice (1 and 3 with pictures). */
        private int vi_type;
        /**
         * min_num and max_num go to AnswerListActivity as the extras of the same names when a row
         * is tapped.
         */
        private int min_num;
        private int max_num;
        /** 1 once the poll has ended. */
        private int vi_state;
        /**
         * The start and end times stay strings as sent; nothing in this class parses or compares
         * them.
         */
        private String vi_starttime;
        private String vi_endtime;

        public String getVi_id() {
            return vi_id;
        }

        public String getVi_title() {
            return vi_title;
        }

        public String getVi_content() {
            return vi_content;
        }

        public int getVi_type() {
            return vi_type;
        }

        public int getMin_num() {
            return min_num;
        }

        public int getMax_num() {
            return max_num;
        }

        public int getVi_state() {
            return vi_state;
        }

        public String getVi_starttime() {
            return vi_starttime;
        }

        public String getVi_endtime() {
            return vi_endtime;
        }

        /** One option of a poll with its vote count. */
        public static class AnswersBean {
            private String vi_id;
            private String vo_id;
            private String vo_content;
            /**
             * This count is a String, unlike the int count of AnswersListBean.DataBean.
             */
            private String count;

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setVi_id(String vi_id) {
                this.vi_id = vi_id;
            }

            public void setVo_id(String vo_id) {
                this.vo_id = vo_id;
            }

            public void setVo_content(String vo_content) {
                this.vo_content = vo_content;
            }
        }
    }
}

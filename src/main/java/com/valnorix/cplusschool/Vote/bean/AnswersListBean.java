package com.valnorix.cplusschool.Vote.bean;

import java.util.List;

/**
 * A poll's options (getVoteCacheOptionsByid) or its results (getVoteResultById, with counts).
 */
public class AnswersListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String vo_id;
        private String vo_content;
        private String vo_url;
        private String vi_detilUrl;
        private int count;
        /** Picked by the user on this screen; not sent by the server. */
        private boolean checked;

        public String getVo_id() {
            return vo_id;
        }

        public String getVo_content() {
            return vo_content;
        }

        public String getVo_url() {
            return vo_url;
        }

        public String getVi_detilUrl() {
            return vi_detilUrl;
        }

        public int getCount() {
            return count;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

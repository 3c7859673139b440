package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.util.List;

/**
 * The reasons a reviewer picks from to pass or reject an application (getReviewReason).
 */
public class ReviewReasonBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pn_value;
        private boolean checked;

        public String getPn_value() {
            return pn_value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: meeting rooms. */
public class MeetingListBean implements Serializable {
    private String status;
    private List<MeetingBean> content;

    public String getStatus() {
        return status;
    }

    public List<MeetingBean> getContent() {
        return content;
    }
}

package com.valnorix.cplusschool.meetingSign.bean;

import java.util.List;

/**
 * 会议签到列表: the data array of a sign list reply.
 */
public class SignListBean {
    private List<SignBean> data;

    public List<SignBean> getData() {
        return data;
    }

    public void setData(List<SignBean> data) {
        this.data = data;
    }

}

package com.valnorix.cplusschool.notice;

import java.util.List;

/**
 * The data array of a reply, as NoticeBean rows.
 */
public class NoticeListBean {
    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }

    public void setData(List<NoticeBean> data) {
        this.data = data;
    }
}

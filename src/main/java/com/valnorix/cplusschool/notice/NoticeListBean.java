package com.valnorix.cplusschool.notice;

import java.util.List;

/** A page of dormitory notices as the server answers it. */
public class NoticeListBean {
    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }
}

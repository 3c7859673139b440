package com.valnorix.cplusschool.shortMessages.bean;

import java.util.List;

/** A page of a notice's recipients as the server answers it. */
public class ShortMsgReplayListBean {
    private List<ShortMsgReplayBean> data;

    public List<ShortMsgReplayBean> getData() {
        return data;
    }
}

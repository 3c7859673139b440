package com.valnorix.cplusschool.sign.bean;

import java.util.List;

/**
 * The data array of a reply, as SignClassRoomBean rows.
 */
public class SignClassRoomListBean {
    private List<SignClassRoomBean> data;

    public List<SignClassRoomBean> getData() {
        return data;
    }

    public void setData(List<SignClassRoomBean> data) {
        this.data = data;
    }

}

package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

/** The app server's list of a user's groups (group chats). */
public class GroupListBean implements Serializable {
    private List<GroupBean> data;

    public List<GroupBean> getData() {
        return data;
    }

    public void setData(List<GroupBean> data) {
        this.data = data;
    }
}

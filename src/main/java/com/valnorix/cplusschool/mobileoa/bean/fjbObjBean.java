package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The additional-info (附加) block of a flow: its title and rows. */
public class fjbObjBean implements Serializable {
    private String title;
    private List<FlowDetailBean> fjb_obj;

    public String getTitle() {
        return title;
    }

    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }
}

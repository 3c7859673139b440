/*
 * Wraps a reply's list of PatchSignBean rows; getData returns null until setData is called.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.util.List;

/**
 * 补签申请列表: the data array of getResignList.
 */
public class PatchSignListBean {
    private List<PatchSignBean> data;

    public List<PatchSignBean> getData() {
        return data;
    }

    public void setData(List<PatchSignBean> data) {
        this.data = data;
    }

}

/*
 * Describes one function entry and, through the data list of the same type, its child entries,
 * forming a tree whose depth the type does not limit. All numeric fields are ints that read 0 when
 * unset. Only icon_url and new_url map null to "" in their getters.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionBean implements Serializable {

    /**
     * mi_id : 不具体
     * mi_name : 工作流
     * mi_icon : oa_icon_gzl
     * mi_px : 2
     * fmi_id : 2
     * fi_id : 27
     */
    // mi_state;//是否可用应用状态1：可用，0：不可用
    // icon_xh;//排序号从1-5，值越小越靠前
    // issend;//是不是链接（短信）（是 1 ； 不是链接 0 ）
    private int mi_id;
    private String mi_name;
    private String mi_icon;
    private String mi_url;
    private int mi_px;
    private int fmi_id;
    private int fi_id;
    /**
     * Reads 0 when absent, which by the listed meaning is the unavailable state, so an entry that
     * lacks this key reads as unusable.
     */
    private int mi_state;
    /**
     * The 1 to 5 range is not enforced: setIcon_xh stores any int, and an unset value of 0 would
     * sort ahead of 1 wherever smaller values come first.
     */
    private int icon_xh;
    private int issend;
    /**
     * Null for an entry that was never given children, so code walking the tree must stop on null
     * as well as on an empty list.
     */
    private List<FunctionBean> data;
    private String icon_url;
    private String new_url;//未对外使用 只对内使用

    public int getMi_id() {
        return mi_id;
    }

    public void setMi_id(int mi_id) {
        this.mi_id = mi_id;
    }

    public String getMi_name() {
        return mi_name;
    }

    public void setMi_name(String mi_name) {
        this.mi_name = mi_name;
    }

    public String getMi_icon() {
        return mi_icon;
    }

    public void setMi_icon(String mi_icon) {
        this.mi_icon = mi_icon;
    }

    public String getMi_url() {
        return mi_url;
    }

    public void setMi_url(String mi_url) {
        this.mi_url = mi_url;
    }

    public int getMi_px() {
        return mi_px;
    }

    public void setMi_px(int mi_px) {
        this.mi_px = mi_px;
    }

    public int getFmi_id() {
        return fmi_id;
    }

    public void setFmi_id(int fmi_id) {
        this.fmi_id = fmi_id;
    }

    public int getFi_id() {
        return fi_id;
    }

    public void setFi_id(int fi_id) {
        this.fi_id = fi_id;
    }

    public int getMi_state() {
        return mi_state;
    }

    public void setMi_state(int mi_state) {
        this.mi_state = mi_state;
    }

    public int getIcon_xh() {
        return icon_xh;
    }

    public void setIcon_xh(int icon_xh) {
        this.icon_xh = icon_xh;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public List<FunctionBean> getData() {
        return data;
    }

    public void setData(List<FunctionBean> data) {
        this.data = data;
    }

    public String getIcon_url() {
        return icon_url == null ? "" : icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getNew_url() {
        return new_url == null ? "" : new_url;
    }

    public void setNew_url(String new_url) {
        this.new_url = new_url;
    }
}

/*
 * Serializable tree node for choosing units: data holds child nodes of the same type, and state
 * carries the three selection values noted on its field, so a parent can show partial selection.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.List;

public class ShortMessageSelDepBean implements Serializable {
    private String id;
    private String name;
    private String pId;
    private String t_name;
    /**
     * The default of -1 means a newly built node reads as unselected until setState is called.
     */
    private int state = -1;   //选中状态-1:未选中,0部分选中,1选中
    private List<ShortMessageSelDepBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Falls back to t_name when name is null, and getT_name maps null to "", so a node with
        // neither set shows an empty label instead of null.
        return name==null?getT_name():name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getpId() {
        return pId==null?"":pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getT_name() {
        return t_name==null?"":t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public List<ShortMessageSelDepBean> getData() {
        // Unlike the string getters this one has no default, so it returns null when no children
        // were set and callers must check before iterating.
        return data;
    }

    public void setData(List<ShortMessageSelDepBean> data) {
        this.data = data;
    }
}

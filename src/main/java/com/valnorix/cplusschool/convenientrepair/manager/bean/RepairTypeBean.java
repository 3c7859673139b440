/*
 * Two-level repair type tree for a picker. Each top-level type has a name, a string id and a list
 * of child types. Both levels implement IPickerViewData by returning ra_name as the picker text,
 * and both are Serializable, so the whole tree can be serialized together.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class RepairTypeBean implements IPickerViewData, Serializable {

    private String ra_name;
    private String ra_id;

    /**
     * Null until setChildren is called. getChildren returns this same list object, so changes the
     * caller makes to it also change the bean.
     */
    private ArrayList<ChildrenBean> children;

    public String getRa_name() {
        return ra_name;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    public String getRa_id() {
        return ra_id;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    @Override
    public String getPickerViewText() {
        return ra_name;
    }

    public ArrayList<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * A static nested class, so children can be created and serialized on their own. It has no
     * children list, which keeps the tree at two levels.
     */
    public static class ChildrenBean implements IPickerViewData, Serializable {
        private String ra_name;
        private String ra_id;

        public String getRa_name() {
            return ra_name;
        }

        public void setRa_name(String ra_name) {
            this.ra_name = ra_name;
        }

        public String getRa_id() {
            return ra_id;
        }

        public void setRa_id(String ra_id) {
            this.ra_id = ra_id;
        }

        @Override
        public String getPickerViewText() {
            return ra_name;
        }
    }
}

/*
 * Holds one area entry with a name, an integer id and a list of untyped sub-entries. As
 * IPickerViewData it gives ca_name as the text a picker shows for the entry, which is null if
 * ca_name was never set.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaBean implements IPickerViewData, Serializable {
    private String ca_name;
    private int ca_id;
    /**
     * Elements are plain Objects, so serializing this bean only succeeds if every element is
     * itself serializable.
     */
    private ArrayList<Object> shdnames;

    @Override
    public String getPickerViewText() {
        return ca_name;
    }

    public String getCa_name() {
        return ca_name;
    }

    public void setCa_name(String ca_name) {
        this.ca_name = ca_name;
    }

    public int getCa_id() {
        return ca_id;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public ArrayList<Object> getShdnames() {
        return shdnames;
    }

    public void setShdnames(ArrayList<Object> shdnames) {
        this.shdnames = shdnames;
    }
}

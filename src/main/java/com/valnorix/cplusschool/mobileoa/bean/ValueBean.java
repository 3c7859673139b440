package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.Map;

/** One option of a form field: key and shown value; flag, when set, says why it can't be chosen. */
public class ValueBean implements Serializable {
    private String key;
    private String value;
    private String flag;
    private Map<String, String> data2;
    /** JSON of the options (List of ValueBean) that choosing this one offers an associated field. */
    private String data;
    private boolean isSelected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFlag() {
        return flag;
    }

    public String getData() {
        return data;
    }

    /** The fields that choosing this option fills in (field name to value). */
    public Map<String, String> getData2() {
        return data2;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

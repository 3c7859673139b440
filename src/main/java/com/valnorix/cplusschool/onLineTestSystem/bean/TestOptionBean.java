/*
 * Holds one answer option of a question, with its id, numeric value, display text and whether it
 * is currently selected, and orders options by id.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class TestOptionBean implements Serializable ,Comparable<TestOptionBean>{
    private int oi_id;
    private double oi_value;
    private String oi_content;
    private boolean isSelected;

    public double getOi_value() {
        return oi_value;
    }

    public void setOi_value(double oi_value) {
        this.oi_value = oi_value;
    }

    public int getOi_id() {
        return oi_id;
    }

    public void setOi_id(int oi_id) {
        this.oi_id = oi_id;
    }

    public String getOi_content() {
        return oi_content == null ? "" : oi_content;
    }

    public void setOi_content(String oi_content) {
        this.oi_content = oi_content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the difference of the ids, so an option with oi_id 3 compared against one with oi_id
     * 5 gives -2 and sorts first; a sorted list runs in ascending oi_id.
     */
    @Override
    public int compareTo(@NonNull TestOptionBean bean) {
        return this.getOi_id() - bean.getOi_id();
    }

}

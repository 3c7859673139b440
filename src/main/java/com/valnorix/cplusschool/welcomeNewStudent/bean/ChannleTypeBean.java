/*
 * Holds an id and name pair and, at construction, builds a white rounded background drawable. The
 * drawable's border uses the color from ColorUtils.randomColor(), and that same color is stored as
 * the text color so the border and the text match.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.valnorix.cplusschool.Utils.ColorUtils;

import java.io.Serializable;

public class ChannleTypeBean implements Serializable {
    private int td_id;
    private String td_name;
    private Drawable color;
    private int textColor;

    public ChannleTypeBean(int td_id, String td_name) {
        this.td_id = td_id;
        this.td_name = td_name;
        // getBackColor also sets textColor as a side effect. A later call to setColor or
        // setTextColor replaces only one of the pair.
        color = getBackColor();
    }

    public Drawable getColor() {
        return color;
    }

    public void setColor(Drawable color) {
        this.color = color;
    }

    public int getTd_id() {
        return td_id;
    }

    public void setTd_id(int td_id) {
        this.td_id = td_id;
    }


    public String getTd_name() {
        // Returns an empty string when no name has been set.
        return td_name==null?"":td_name;
    }

    public void setTd_name(String td_name) {
        this.td_name = td_name;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private Drawable getBackColor() {
        int mColor = ColorUtils.randomColor();
        GradientDrawable shape = new GradientDrawable();
        // The drawable has a corner radius of 40, a 2-pixel border in the chosen color and a solid
        // white fill.
        shape.setCornerRadius(40);
        shape.setStroke(2, mColor);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setColor(Color.WHITE);
        setTextColor(mColor);
        return shape;
    }

}

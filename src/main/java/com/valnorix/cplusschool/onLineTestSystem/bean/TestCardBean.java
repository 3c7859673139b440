/*
 * Holds one entry of the answer card, either a numbered question cell or a section-title row, and
 * reports which kind it is through getItemType so the multi-type adapter can pick a layout.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 答题卡
 */

public class TestCardBean implements MultiItemEntity, Serializable {
    /**
     * TEXT1 (0) marks question cells and TEXT2 (1) marks title rows; these are the keys under
     * which the card adapter registers its layouts.
     */
    public static final int TEXT1 = 0;
    public static final int TEXT2 = 1;
    private int ai_id;
    private int ai_order;
    private int sfzd;
    /**
     * isTitle is kept separately from itemType; the card adapter chooses layouts from itemType
     * only.
     */
    private boolean isTitle;
    private int eqt_id;
    private String eqt_name;
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The no-argument form leaves itemType at 0, which equals TEXT1, so such a bean is treated as
     * a question cell.
     */
    public TestCardBean() {
    }

    /**
     * Builds title rows; ai_id, ai_order and sfzd stay 0.
     */
    public TestCardBean(int eqt_id, String eqt_name, boolean isTitle, int itemType) {
        this.eqt_id = eqt_id;
        this.eqt_name = eqt_name;
        this.isTitle = isTitle;
        this.itemType = itemType;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public int getEqt_id() {
        return eqt_id;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public String getEqt_name() {
        return eqt_name == null ? "" : eqt_name;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }

    public int getAi_id() {
        return ai_id;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public int getAi_order() {
        return ai_order;
    }

    public void setAi_order(int ai_order) {
        this.ai_order = ai_order;
    }

    public int getSfzd() {
        return sfzd;
    }

    public void setSfzd(int sfzd) {
        this.sfzd = sfzd;
    }
}

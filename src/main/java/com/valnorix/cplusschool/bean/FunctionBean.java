/*
 * Carries one entry's data as a plain object with paired getters and setters, and implements
 * MultiItemEntity so a multi-type list adapter can ask each entry for its item type. Most getters
 * return the stored value unchanged; getAi_describr maps null to an empty string, and the two
 * enable getters each combine both boolean flags. Instances are Serializable, and every field is a
 * String, primitive or boolean, so Java serialization can write the whole object.
 */
package com.valnorix.cplusschool.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * CPlusSchool
 * 功能管理类
 */
public class FunctionBean implements MultiItemEntity, Serializable {
    /**
     * Two distinct int codes, 0 and 1. TEXT1 equals the default value of itemType, so an instance
     * made with the no-arg constructor reports the same type as TEXT1.
     */
    public static final int TEXT1 = 0;
    public static final int TEXT2 = 1;

    private String newname;
    private String newicon;
    private String ai_name;
    private int ai_id;
    private String ai_describe;
    private String ai_defaultion;
    private int ag_id;

    private String ai_describr;

    private String ag_name;
    private String sds_code;
    private boolean rsa_enable;
    private boolean ras_enable;
    private int ai_version;

    private boolean isTtile;
    private boolean isSelected;
    private int mPosition;
    /**
     * Has no setter, so only the four-argument constructor assigns it; otherwise it stays 0.
     */
    private int itemType;

    private int state;

    private long unReadNum;

    /**
     * The adapter library calls this for each entry to choose a view type, so entries with equal
     * itemType are bound with the layout registered for that type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


    public FunctionBean() {
    }

    public FunctionBean(String ai_name, int ai_id, boolean isTtile, int itemType) {
        this.ai_name = ai_name;
        this.ai_id = ai_id;
        this.isTtile = isTtile;
        this.itemType = itemType;
    }


    /**
     * Returns true when either flag is set. For example, with ras_enable false and rsa_enable
     * true, the ternary falls through to rsa_enable and yields true. getRsa_enable gives the same
     * result, so setting either flag makes both getters return true.
     */
    public boolean isRas_enable() {
        return ras_enable ? ras_enable : rsa_enable;
    }

    public void setRas_enable(boolean ras_enable) {
        this.ras_enable = ras_enable;
    }

    public int getAi_id() {
        return ai_id;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public String getAi_name() {
        return ai_name;
    }

    public void setAi_name(String ai_name) {
        this.ai_name = ai_name;
    }

    public String getAi_describe() {
        return ai_describe;
    }

    public void setAi_describe(String ai_describe) {
        this.ai_describe = ai_describe;
    }

    public String getAi_defaultion() {
        return ai_defaultion;
    }

    public void setAi_defaultion(String ai_defaultion) {
        this.ai_defaultion = ai_defaultion;
    }

    public int getAg_id() {
        return ag_id;
    }

    public void setAg_id(int ag_id) {
        this.ag_id = ag_id;
    }

    public String getAg_name() {
        return ag_name;
    }

    public void setAg_name(String ag_name) {
        this.ag_name = ag_name;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public String getNewicon() {
        return newicon;
    }

    public void setNewicon(String newicon) {
        this.newicon = newicon;
    }

    public boolean getRsa_enable() {
        return rsa_enable ? rsa_enable : ras_enable;
    }

    public void setRsa_enable(boolean rsa_enable) {
        this.rsa_enable = rsa_enable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getAi_version() {
        return ai_version;
    }

    public void setAi_version(int ai_version) {
        this.ai_version = ai_version;
    }

    /**
     * Maps null to an empty string so callers can use the result without a null check; every other
     * String getter in this class returns null when its field is unset.
     */
    public String getAi_describr() {
        return ai_describr == null ? "" : ai_describr;
    }

    public void setAi_describr(String ai_describr) {
        this.ai_describr = ai_describr;
    }

    public boolean isTtile() {
        return isTtile;
    }

    public void setTtile(boolean ttile) {
        isTtile = ttile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}

/*
 * Groups FunctionGroupBean entries into three separate lists, each read and replaced through its
 * own getter and setter. Each list is stored and returned as the same reference that was passed
 * in, and each stays null until its setter runs.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * CPlusSchool
 * 功能类型数据类
 */
public class FunctionGroupListBean implements Serializable {

    private List<FunctionGroupBean> file;

    private List<FunctionGroupBean> hot;

    private List<FunctionGroupBean> zdy;

    public List<FunctionGroupBean> getFile() {
        return file;
    }

    public void setFile(List<FunctionGroupBean> file) {
        this.file = file;
    }

    public List<FunctionGroupBean> getHot() {
        return hot;
    }

    public void setHot(List<FunctionGroupBean> hot) {
        this.hot = hot;
    }

    public List<FunctionGroupBean> getZdy() {
        return zdy;
    }

    public void setZdy(List<FunctionGroupBean> zdy) {
        this.zdy = zdy;
    }

}

/*
 * Describes one question bank entry: its id and name as strings, integer counts for each
 * difficulty level, a total count and a user-entered number. String getters map null to an empty
 * string, and the int fields start at 0. num_total holds whatever was set; nothing derives it from
 * the three difficulty counts.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    /**
     * et_id : 题库ID
     * num_simple : 简单试题数量
     * num_medium : 中等试题数量
     * num_difficult : 困难试题数量
     * num_total : 总数量
     */

    private String et_id;
    private String et_name;// 题库名称
    private int num_simple;
    private int num_medium;
    private int num_difficult;
    private int num_total;
    /**
     * Nothing in this class caps inputNum at num_total or rejects a negative value.
     */
    private int inputNum;//用来显示对应题提用户输入的题目数

    public String getEt_id() {
        return null == et_id ? "" : et_id;
    }

    public void setEt_id(String et_id) {
        this.et_id = et_id;
    }

    public String getEt_name() {
        return null == et_name ? "" : et_name;
    }

    public void setEt_name(String et_name) {
        this.et_name = et_name;
    }

    public int getNum_simple() {
        return num_simple;
    }

    public void setNum_simple(int num_simple) {
        this.num_simple = num_simple;
    }

    public int getNum_medium() {
        return num_medium;
    }

    public void setNum_medium(int num_medium) {
        this.num_medium = num_medium;
    }

    public int getNum_difficult() {
        return num_difficult;
    }

    public void setNum_difficult(int num_difficult) {
        this.num_difficult = num_difficult;
    }

    public int getNum_total() {
        return num_total;
    }

    public void setNum_total(int num_total) {
        this.num_total = num_total;
    }

    public int getInputNum() {
        return inputNum;
    }

    public void setInputNum(int inputNum) {
        this.inputNum = inputNum;
    }
}

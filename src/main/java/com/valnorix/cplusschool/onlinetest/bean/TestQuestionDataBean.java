/*
 * Question record persisted with the LiteOrm library: the class maps to the table
 * "test_question_data_bean", each row gets an auto-increment key, and its answer options are
 * stored through a one-to-many relation to TestOptionBean. Getters for text fields turn null into
 * "", while the options list and all numeric fields are returned as stored. Serializable lets the
 * same object be both saved and handed between components.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

@Table("test_question_data_bean")
public class TestQuestionDataBean implements Serializable {
    /**
     * AUTO_INCREMENT leaves the key to the database, so a new question keeps id 0 until the
     * library inserts it and assigns the generated value.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)   // 自增长
    private int id;
    private int questionDetailId;// 问题描述_id
    private int questionTypeId;// 问题类型_id
    private String title;     // 题目
    private String titleImg;// 题目图片
    /**
     * Options are not a column of this table; the one-to-many mapping saves and loads them as
     * related TestOptionBean rows.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<TestOptionBean> options;
    private String questionAnswer;//答案
    private int onePosition;//所属一级题型
    private int twoPosition;//所属二级题型
    private float questionScore;//问题描述分值
    private String clozeTestAnswer;//完型填空的答案
    private int cardID;
    /**
     * The field name differs from the stored column name, so queries against the table must use
     * "dataBean_isRight", not "ansRight".
     */
    @Column("dataBean_isRight")
    private int ansRight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionDetailId() {
        return questionDetailId;
    }

    public void setQuestionDetailId(int questionDetailId) {
        this.questionDetailId = questionDetailId;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImg() {
        return titleImg == null ? "" : titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    /**
     * Returns the stored list itself, not a copy, and null if no options were ever set, unlike the
     * String getters that default to "".
     */
    public ArrayList<TestOptionBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<TestOptionBean> options) {
        this.options = options;
    }

    public String getQuestionAnswer() {
        return questionAnswer == null ? "" : questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public int getOnePosition() {
        return onePosition;
    }

    public void setOnePosition(int onePosition) {
        this.onePosition = onePosition;
    }

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public void setQuestionScore(float questionScore) {
        this.questionScore = questionScore;
    }

    /**
     * Defaults to "" when unset, so a question without a cloze answer reads the same as an empty
     * one.
     */
    public String getClozeTestAnswer() {
        return clozeTestAnswer == null ? "" : clozeTestAnswer;
    }

    public void setClozeTestAnswer(String clozeTestAnswer) {
        this.clozeTestAnswer = clozeTestAnswer;
    }

    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public int getAnsRight() {
        return ansRight;
    }

    public void setAnsRight(int ansRight) {
        this.ansRight = ansRight;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters, so unset strings print as "null",
        // not "", and ansRight appears under the label isRight.
        return "TestQuestionDataBean{" +
                "id=" + id +
                ", questionDetailId=" + questionDetailId +
                ", questionTypeId=" + questionTypeId +
                ", title='" + title + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", options=" + options +
                ", questionAnswer='" + questionAnswer + '\'' +
                ", onePosition=" + onePosition +
                ", twoPosition=" + twoPosition +
                ", questionScore=" + questionScore +
                ", clozeTestAnswer='" + clozeTestAnswer + '\'' +
                ", cardID=" + cardID +
                ", isRight=" + ansRight +
                '}';
    }
}

/*
 * Stored as a table row by the litesuits ORM, with an auto-assigned id; questionData is mapped as
 * a one-to-many relation to TestQuestionDataBean rows. The string getters return "" in place of
 * null, except getAttachmentPath.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a paper: its stem (questionContent), its audio (attachmentPath), its score and its
 * items (questionData). questionTypeId is the mapped type the screens show; mQuestionTypeId keeps the
 * paper's own type.
 */
@Table("test_question_bean")
public class TestQuestionBean implements Serializable {
    /**
     * Assigned by the ORM on insert; it is 0 on a bean that was never stored.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private int questionTypeId;
    /**
     * It has a setter but no getter in this class.
     */
    private int mQuestionTypeId;
    private String questionTypeName;
    private String questionContent;
    private String attachmentPath;
    private float questionScore;
    /**
     * nowCount and totalCount are set from outside through their setters.
     */
    private int nowCount;
    private int totalCount;
    @Mapping(Relation.OneToMany)
    private ArrayList<TestQuestionDataBean> questionData;

    public int getId() {
        return id;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setmQuestionTypeId(int mQuestionTypeId) {
        this.mQuestionTypeId = mQuestionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName == null ? "" : questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getQuestionContent() {
        return questionContent == null ? "" : questionContent;
    }

    /**
     * Unlike the other string getters, this can return null when there is no audio.
     */
    public String getAttachmentPath() {
        return attachmentPath;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public int getNowCount() {
        return nowCount;
    }

    public void setNowCount(int nowCount) {
        this.nowCount = nowCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the mapped list itself, which is null when no items were set.
     */
    public List<TestQuestionDataBean> getQuestionData() {
        return questionData;
    }
}

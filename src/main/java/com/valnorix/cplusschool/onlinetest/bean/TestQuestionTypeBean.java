/*
 * Stored as its own table by the litesuits ORM with an auto-assigned id; questions is a
 * one-to-many relation to TestQuestionBean rows, read through getters only.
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
 * One question type of a paper (the top level of the decrypted paper file) and its questions.
 */
@Table("test_question_type_bean")
public class TestQuestionTypeBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private int questionTypeId;
    private String questionTypeName;
    @Mapping(Relation.OneToMany)
    private ArrayList<TestQuestionBean> questions;

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName == null ? "" : questionTypeName;
    }

    /**
     * Returns the mapped list as it is, null when none were set.
     */
    public List<TestQuestionBean> getQuestions() {
        return questions;
    }
}

/*
 * Serializable event payload that carries an integer typeTo, a string of answers and a list of
 * question data beans, each set and read through accessors with no checks.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交时发送的eventbus
 */

public class SubmitAnswerEvent implements Serializable {
    private int typeTo;

    public int getTypeTo() {
        return typeTo;
    }

    public void setTypeTo(int typeTo) {
        this.typeTo = typeTo;
    }

    private String answers;
    private List<TestQuestionDataBean> answList;

    public String getAnswers() {
        // A null answers string comes back as "", so callers need no null check. The list is
        // returned as stored, even when it is null.
        return answers == null ? "" : answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public List<TestQuestionDataBean> getAnswList() {
        return answList;
    }

    public void setAnswList(List<TestQuestionDataBean> answList) {
        this.answList = answList;
    }
}

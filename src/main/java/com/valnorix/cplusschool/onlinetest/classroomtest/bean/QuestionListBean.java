package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link QuestionBean}.
 */
public class QuestionListBean implements Serializable {
    private List<QuestionBean> data;

    public List<QuestionBean> getData() {
        return data;
    }
}

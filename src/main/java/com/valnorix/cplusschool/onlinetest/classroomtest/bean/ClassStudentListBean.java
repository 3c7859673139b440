package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link ClassStudentBean}.
 */
public class ClassStudentListBean implements Serializable {
    private List<ClassStudentBean> data;

    public List<ClassStudentBean> getData() {
        return data;
    }
}

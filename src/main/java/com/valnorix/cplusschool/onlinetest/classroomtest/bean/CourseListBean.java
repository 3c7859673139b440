package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link CourseBean}.
 */
public class CourseListBean implements Serializable {
    private List<CourseBean> data;

    public List<CourseBean> getData() {
        return data;
    }
}

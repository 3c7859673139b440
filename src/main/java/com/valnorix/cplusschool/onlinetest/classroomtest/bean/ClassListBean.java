package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link ClassBean}.
 */
public class ClassListBean implements Serializable {
    private List<ClassBean> data;

    public List<ClassBean> getData() {
        return data;
    }
}
